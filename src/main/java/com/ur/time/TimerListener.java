/*
 * Callback that a timer notifier invokes when reporting a timeout.
 */
package com.ur.time;

public interface TimerListener
{ 
  void timeout();
}
