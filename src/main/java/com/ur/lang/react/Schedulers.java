/*
 * Supplies the executor that Recipe.executeOnUIThread gives to RxJava; it queues each task on the
 * Swing event dispatch thread. A second adapter runs tasks through a worker created from an RxJava
 * Scheduler.
 */
package com.ur.lang.react;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

class Schedulers {
  private static final Executor SWING_EXECUTOR = new SwingExecutor();

  static Executor ui() {
    return SWING_EXECUTOR;
  }

  static class SwingExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
      // invokeLater returns at once and runs the tasks later on the event thread, in the order
      // they were submitted.
      SwingUtilities.invokeLater(command);
    }
  }

  private static class SchedulerExecutor implements Executor {
    private Scheduler scheduler;

    public SchedulerExecutor(Scheduler scheduler) {
      this.scheduler = scheduler;
    }

    @Override
    public void execute(Runnable command) {
      // A fresh worker is created from the scheduler for each task.
      scheduler.createWorker().schedule(command);
    }
  }
}
