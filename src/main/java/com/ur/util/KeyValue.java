/*
 * Mutable pair of two values with public fields.
 */
package com.ur.util;

public class KeyValue<U, V>
{
  public U first;
  public V second;
  
  public KeyValue(U first, V second)
  {
    this.first = first;
    this.second = second;
  }
}
