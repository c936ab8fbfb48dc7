/*
 * Calls the callback with its item whenever a drag event's x coordinate exceeds swipeSize, so it
 * fires again on every further drag event past that point, not just once.
 */
package com.ur.util.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class SecretSwipeListener<T> extends MouseMotionAdapter {

	T item;
	SecretSwipeCallback<T> parent;
	
	int swipeSize = 400;
	
	public SecretSwipeListener(SecretSwipeCallback<T> parrent, T item, int swipeSize){
		this.item = item;
		this.parent = parrent;
		this.swipeSize = swipeSize;
	}
	
	@Override
	public void mouseDragged(MouseEvent evt) {
		if(evt.getX() > swipeSize){
			parent.handleSecretSwipe(item);
		}
	}
	
	
	
}
