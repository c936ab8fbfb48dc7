package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils
{
  /** Filter the items of a given type, in their order. */
  public static <R> Iterable<R> filter(Iterable<Object> items, Class<R> type)
  {
    List<R> result = new ArrayList<R>();

    for (Object each : items)
    {
      if (type.isInstance(each))
      {
        result.add(type.cast(each));
      }
    }

    return result;
  }
}
