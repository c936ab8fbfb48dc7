/*
 * Lets a Swing ListModel be walked with a for-each loop by reading getElementAt from index 0 while
 * the index is below the size, which is read again on each hasNext call; removal is not supported.
 */
package com.ur.util.swing;

import java.util.Iterator;

import javax.swing.ListModel;

public class ListModelAdapter implements Iterable<Object> {
	private final ListModel model;

	public ListModelAdapter(final ListModel model) {
		this.model = model;
	}

	@Override
	public Iterator<Object> iterator() {
		return new Iterator<Object>() {

			private int position = 0;
			
			@Override
			public boolean hasNext() {
				return position < model.getSize();
			}

			@Override
			public Object next() {
				return model.getElementAt(position++);
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException(
						"Underlying swing interface does not support element removal");
			}
			
		};
	}
}
