/*
 * Receives the item whose component was dragged past the swipe threshold.
 */
package com.ur.util.swing;

public interface SecretSwipeCallback<T> {

	public void handleSecretSwipe(T item);
	
}
