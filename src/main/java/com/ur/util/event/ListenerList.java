/*
 * Keeps a set of listeners as a singly linked chain that ends in an empty node, with new listeners
 * put at the head. Add, remove and clear are synchronized and replace the head, while notify reads
 * the head without the lock and walks the chain. Listeners are called newest first: after adding
 * a, b and c, notify calls c, b, then a.
 */
package com.ur.util.event;

import com.ur.lang.EqualsUtil;

public class ListenerList<T>
{
	private ListenerNode<T> NULL_NODE = new NullNode<T>();

	private ListenerNode<T> listeners = NULL_NODE;

	public synchronized void add( T listener )
	{
		// Duplicates are found with EqualsUtil.equals, so adding the same listener twice keeps one
		// entry.
		if( ! listeners.contains( listener ) )
		{
			listeners = new ListenerLink<T>( listeners, listener );
		}
	}

	public synchronized void remove( T listener )
	{
		listeners = listeners.remove( listener );
	}

	public synchronized void clear()
	{
		listeners = NULL_NODE;
	}

	public void notify( NotificationStrategy<T> handler )
	{
		listeners.handle( handler );
	}

	private static interface ListenerNode<S>
	{
		public boolean contains( S listener );

		public ListenerNode<S> remove( S listener );

		public void handle( NotificationStrategy<S> handler );
	}

	private static class ListenerLink<S> implements ListenerNode<S>
	{
		private ListenerNode<S> next;
		private final S listener;

		public ListenerLink( ListenerNode<S> next, S listener )
		{
			this.next = next;
			this.listener = listener;
		}

		@Override
		public boolean contains( S listener )
		{
			if( EqualsUtil.equals( this.listener, listener ) )
			{
				return true;
			}

			return next.contains( listener );
		}

		@Override
		public ListenerNode<S> remove( S listener )
		{
			// Returning next splices this link out; for c→b→a, removing b sets c's next to a.
			if( EqualsUtil.equals( this.listener, listener ) )
			{
				return next;
			}

			next = next.remove( listener );

			return this;
		}

		@Override
		public void handle( NotificationStrategy<S> handler )
		{
			// A handler exception propagates and skips the rest of the chain.
			handler.notify( listener );
			next.handle( handler );
		}
	}

	/**
	 * Ends every chain, so the recursive calls stop without null checks.
	 */
	private static class NullNode<S> implements ListenerNode<S>
	{
		@Override
		public boolean contains( S listener )
		{
			return false;
		}

		@Override
		public ListenerNode<S> remove( S listener )
		{
			return this;
		}

		@Override
		public void handle( NotificationStrategy<S> handler )
		{
		}
	}
}
