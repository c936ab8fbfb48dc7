/*
 * Runnable base with a volatile cancel flag that other threads can set.
 */
package com.ur.util.concurrent;

public abstract class CancellableTask implements Runnable {

	private volatile boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

}
