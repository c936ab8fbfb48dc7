/*
 * Controls a timer that can be started and cancelled and that notifies TimerListener instances.
 */
package com.ur.time;

import java.util.ArrayList;
import java.util.List;

public interface TimerNotifier
{
  boolean isRunning();
  
  void start();
  
  void cancel();
  
  void addTimerListener(TimerListener listener);

  /**
   * Never times out by itself: start only sets the running flag, and listeners are called only
   * from cancel, once per cancel call.
   */
  public final class NeverTimeoutNotifier implements TimerNotifier
  {
    private boolean isRunning;
    
    private final List<TimerListener> listeners = new ArrayList<TimerListener>();

    @Override
    public void start()
    {
      isRunning = true;
    }

    @Override
    public void cancel()
    {
      isRunning = false;
      
      for (TimerListener each : listeners)
      {
        each.timeout();
      }
    }

    @Override
    public boolean isRunning()
    {
      return isRunning;
    }

    @Override
    public void addTimerListener(TimerListener listener)
    {
      // Each listener is registered once, so it is notified at most once per cancel.
      if (!listeners.contains(listener))
      {
        listeners.add(listener);
      }
    }
  }
}
