/*
 * Predicate that holds only when every added predicate holds, testing them in insertion order.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public class Conjunction<T> implements Predicate<T>
{
  private final List<Predicate<T>> conjuncts = new ArrayList<Predicate<T>>();

  public Conjunction()
  {
  }

  public Conjunction(Predicate<T>... filters)
  {
    for (Predicate<T> each : filters)
    {
      conjuncts.add(each);
    }
  }

  public boolean test(T t)
  {
    for (Predicate<T> each : conjuncts)
    {
      // Stops at the first failing predicate; with no predicates the result is true.
      if (!each.test(t))
      {
        return false;
      }
    }

    return true;
  }

  public void addFilter(Predicate<T> filter)
  {
    conjuncts.add(filter);
  }

  @Override
  public String toString()
  {
    return "[And: " + conjuncts + "]";
  }
}
