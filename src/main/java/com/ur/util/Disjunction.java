/*
 * Predicate that holds when any added predicate holds, testing in insertion order and stopping at
 * the first match; with none added it is false.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public class Disjunction<T> implements Predicate<T>
{
  private final List<Predicate<T>> disjuncts = new ArrayList<Predicate<T>>();

  public boolean test(T t)
  {
    for (Predicate<T> each : disjuncts)
    {
      if (each.test(t))
      {
        return true;
      }
    }

    return false;
  }

  public void addFilter(Predicate<T> filter)
  {
    disjuncts.add(filter);
  }

  @Override
  public String toString()
  {
    return "[Or: " + disjuncts + "]";
  }
}
