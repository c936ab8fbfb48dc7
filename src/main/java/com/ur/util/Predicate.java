/*
 * A test of one value that answers true or false.
 */
package com.ur.util;

public interface Predicate<T>
{
  boolean test(T t);
}
