/*
 * Helpers that remove or select map entries with a predicate over entries, plus MapPredicate for
 * writing such a predicate over key and value.
 */
package com.ur.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class MapUtils
{
  public static <S, T, M extends Map<S, T>> M removeMatching(M map, Predicate<Entry<S, T>> filter)
  {
    // Mutates the given map through its entry iterator and returns the same instance.
    Iterator<Entry<S, T>> entryIterator = map.entrySet().iterator();
    while (entryIterator.hasNext())
    {
      Entry<S, T> each = entryIterator.next();
      if (filter.test(each))
      {
        entryIterator.remove();
      }
    }

    return map;
  }

  public static <S, T, M extends Map<S, T>> M filter(M map, Predicate<Entry<S, T>> filter)
  {
    M result = null;
    try
    {
      // Tries to create an empty map of the same class so the result keeps that map type; the
      // input map itself is not changed.
      result = (M) map.getClass().getConstructor().newInstance();
    }
    catch (Exception e)
    {
      // no public no-argument constructor, such as an unmodifiable map
      result = (M) new LinkedHashMap<S, T>();
    }
    for (Entry<S, T> each : map.entrySet())
    {
      if (filter.test(each))
      {
        result.put(each.getKey(), each.getValue());
      }
    }

    return result;
  }

  /**
   * Adapts an entry predicate to a two-argument test on key and value; AllowAll and AllowNone are
   * the fixed true and false cases.
   */
  public static abstract class MapPredicate<S, T> implements Predicate<Entry<S, T>>
  {
    public boolean test(Entry<S, T> t)
    {
      return this.test(t.getKey(), t.getValue());
    }

    public abstract boolean test(S key, T value);
  }

  public static class AllowAll<S, T> extends MapPredicate<S, T>
  {
    public boolean test(S s, T t)
    {
      return true;
    }
  }

  public static class AllowNone<S, T> extends MapPredicate<S, T>
  {
    public boolean test(S s, T t)
    {
      return false;
    }
  }
}
