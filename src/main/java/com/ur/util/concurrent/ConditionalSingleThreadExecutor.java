/*
 * Runs tasks one at a time on one daemon thread, each only once an ExecuteWhen condition holds.
 * execute wraps a task in WaitForConditionAndRun and records its Future in a FutureStore keyed by
 * the task. Every store access first prunes finished futures, so counts cover only unfinished
 * tasks.
 */
package com.ur.util.concurrent;

import com.ur.lang.Defense;
import com.ur.util.Waiting;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConditionalSingleThreadExecutor implements Executor {

	private static int counter = 0;
	private final FutureStore futures = new FutureStore();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread result = Executors.defaultThreadFactory().newThread(runnable);
			// The static counter numbers threads across all instances, so the first thread made is
			// named ConditionalSingleThreadExecutor-1.
			result.setName("ConditionalSingleThreadExecutor-" + ++counter);
			// A daemon thread never keeps the JVM running, even with tasks still waiting.
			result.setDaemon(true);
			return result;
		}
	});

	public static interface ExecuteWhen {
		boolean canExecute();
	}

	public ConditionalSingleThreadExecutor() {
		this(new ExecuteWhen() {
			@Override
			public boolean canExecute() {
				return true;
			}
		});
	}

	public ConditionalSingleThreadExecutor(ExecuteWhen conditionWhenRunning) {
		Defense.notNull(conditionWhenRunning, "ExecuteWhen cannot be null");

		executeWhen = conditionWhenRunning;
	}

	private final ExecuteWhen executeWhen;

	@Override
	public void execute(Runnable runnable) {
		// A task equal to one still queued or running is ignored, but a finished task can be
		// submitted again.
		if (!futures.contains(runnable)) {
			Future<?> future = executor.submit(new WaitForConditionAndRun(runnable));
			futures.register(runnable, future);
		}
	}

	private class WaitForConditionAndRun implements Runnable {

		private final Runnable target;

		WaitForConditionAndRun(Runnable target) {
			this.target = target;
		}

		@Override
		public void run() {
			// Poll until the condition allows the task to run
			while (!executeWhen.canExecute()) {
				// Polling occupies the only worker thread, so later tasks wait behind this one.
				Waiting.pause(250L, TimeUnit.MILLISECONDS);
			}
			target.run();
		}

	}

	public int itemsEnqueued() {
		return futures.futureCount();
	}

	public boolean isEmpty() {
		return futures.futureCount() == 0;
	}

	public void clearQueue() {
		futures.cancel();
	}

	private static class FutureStore {

		private final Map<Runnable, Future<?>> futures = new ConcurrentHashMap<Runnable, Future<?>>();

		public void register(Runnable runnable, Future<?> future) {
			removeDoneFutures();
			futures.put(runnable, future);
		}

		public boolean contains(Runnable runnable) {
			removeDoneFutures();
			return futures.keySet().contains(runnable);
		}

		public int futureCount() {
			removeDoneFutures();
			return futures.size();
		}

		public void cancel() {
			removeDoneFutures();
			for (Future<?> each : futures.values()) {
				// Passing false lets a running task finish while queued ones never start;
				// cancelled futures count as done and are pruned on the next access.
				each.cancel(false);
			}
		}

		private void removeDoneFutures() {
			for (Iterator<Map.Entry<Runnable, Future<?>>> i = futures.entrySet().iterator(); i.hasNext();) {
				if (i.next().getValue().isDone()) {
					i.remove();
				}
			}
		}

	}
}
