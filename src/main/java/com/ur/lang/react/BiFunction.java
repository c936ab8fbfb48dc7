/*
 * Two-argument function that Recipe adapts for scan and combineLatest.
 */
package com.ur.lang.react;

public interface BiFunction<T,U,R> {
	R apply(T t, U u);
}
