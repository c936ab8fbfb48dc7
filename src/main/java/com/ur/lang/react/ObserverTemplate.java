/*
 * Observer base whose completion and error handlers do nothing.
 */
package com.ur.lang.react;

public abstract class ObserverTemplate<T> implements Observer<T> {
	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
	}
}
