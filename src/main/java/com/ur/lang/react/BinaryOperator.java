/*
 * A BiFunction whose two arguments and result share one type.
 */
package com.ur.lang.react;

public interface BinaryOperator<T> extends BiFunction<T, T, T> {
}
