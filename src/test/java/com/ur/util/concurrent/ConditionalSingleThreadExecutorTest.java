/*
 * Tests an executor that holds queued tasks until a condition, here the allowed flag, turns true,
 * then runs them one at a time in submission order. Each test queues work while the flag is false,
 * then sets it and submits a latch countdown; since tasks run in order, the latch firing shows the
 * earlier tasks were handled. The flag is volatile so the executor's thread sees the change.
 */
package com.ur.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConditionalSingleThreadExecutorTest {

	private volatile boolean allowed;
	private final List<String> ran = new CopyOnWriteArrayList<String>();

	private Runnable task(final String name) {
		return new CancellableTask() {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}

	@Test
	public void tasksRunOneAtATimeOnceTheConditionHolds() throws Exception {
		ConditionalSingleThreadExecutor executor = new ConditionalSingleThreadExecutor(() -> allowed);
		Runnable first = task("first");
		executor.execute(first);
		executor.execute(task("second"));
		executor.execute(first);
		// Submitting the same Runnable instance again does not add a second entry.
		assertEquals("the same runnable is not queued twice", 2, executor.itemsEnqueued());
		Thread.sleep(300);
		assertTrue(ran.isEmpty());
		allowed = true;
		final CountDownLatch done = new CountDownLatch(1);
		executor.execute(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("first", "second"), ran);
		assertTrue(executor.isEmpty());
	}

	@Test
	public void clearQueueCancelsTheWaitingTasks() throws Exception {
		ConditionalSingleThreadExecutor executor = new ConditionalSingleThreadExecutor(() -> allowed);
		executor.execute(task("waiting"));
		executor.execute(task("queued"));
		executor.clearQueue();
		assertTrue(executor.isEmpty());
		allowed = true;
		final CountDownLatch done = new CountDownLatch(1);
		executor.execute(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// After clearQueue the cancelled task must not run, even once the condition holds.
		assertFalse(ran.contains("queued"));
	}
}
