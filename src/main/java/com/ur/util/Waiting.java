package com.ur.util;

import java.util.concurrent.TimeUnit;

public class Waiting
{
  public interface ItHappens
  {
    boolean itHappened();
  }

  /** Sleeps for the given time; an interrupt ends the pause and keeps the interrupt flag. */
  public static void pause(long duration, TimeUnit unit)
  {
    try
    {
      unit.sleep(duration);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
