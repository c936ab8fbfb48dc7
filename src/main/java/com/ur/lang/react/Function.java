/*
 * One-argument transform that Recipe invokes for map and combineLatest.
 */
package com.ur.lang.react;

public interface Function<T, R> {
	R call(T t);
}
