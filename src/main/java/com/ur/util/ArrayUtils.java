/*
 * Static helpers for arrays: a null-or-empty check, an identity membership test, a size lookup
 * across collections, strings and array types, and a filter by runtime type.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayUtils
{
  public static boolean isNullOrEmpty(Object[] array)
  {
    return array == null || array.length == 0;
  }
  
  public static boolean contains(Object item, Object[] listOfItems)
  {
    for (Object each : listOfItems)
    {
      // Compares with ==, not equals, so an equal but distinct object is not found; a null array
      // throws NullPointerException in the loop.
      if (item == each) return true;
    }
    return false;
  }
  
  public static int sizeOf(Object instance)
  {
    // A null instance fails every instanceof check and falls through to -1, as does any
    // unsupported type such as a Map.
    if (instance instanceof Collection<?>)
    {
      return ((Collection<?>) instance).size();
    }
    else if (instance instanceof String)
    {
      return ((String) instance).length();
    }
    else if (instance instanceof Object[])
    {
      return ((Object[]) instance).length;
    }
    else if (instance instanceof double[])
    {
      return ((double[]) instance).length;
    }
    else if (instance instanceof float[])
    {
      return ((float[]) instance).length;
    }
    else if (instance instanceof long[])
    {
      return ((long[]) instance).length;
    }
    else if (instance instanceof int[])
    {
      return ((int[]) instance).length;
    }
    else if (instance instanceof byte[])
    {
      return ((byte[]) instance).length;
    }
    else if (instance instanceof short[])
    {
      return ((short[]) instance).length;
    }
    else if (instance instanceof char[])
    {
      return ((char[]) instance).length;
    }
    else if (instance instanceof boolean[])
    {
      return ((boolean[]) instance).length;
    }

    return -1;
  }

  /** Filter objects of a given type. */
  public static <T> List<T> filter(Object[] list, Class<T> type)
  {
    List<T> result = new ArrayList<T>();

    for (Object each : list)
    {
      // isInstance is false for null, so null elements are dropped; kept elements stay in array
      // order.
      if (type.isInstance(each))
      {
        result.add((T) each);
      }
    }

    return result;
  }
}
