/*
 * Receives values, errors and completion forwarded by Recipe.subscribe.
 */
package com.ur.lang.react;

public interface Observer<T> {
	void onCompleted();

	void onError(Throwable exception);

	void onNext(T value);
}
