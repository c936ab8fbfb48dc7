/*
 * Builds a wait condition that is met once Synchronized.getThreadByPrefix finds a thread with the
 * given prefix.
 */
package com.ur.util;

public class ItHappensFactory
{
  public static Waiting.ItHappens threadWithPrefix(final String prefix)
  {
    return new Waiting.ItHappens()
    {
      public boolean itHappened()
      {
        return Synchronized.getThreadByPrefix(prefix) != null;
      }
    };
  }
}
