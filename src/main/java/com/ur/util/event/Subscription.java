package com.ur.util.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract that defines methods meant to unsubscribe to particular sources.
 * <p></p>
 * <code>Subscription</code> does not specify thread safety, only that disposing
 * multiple times should not produce problems.
 */
public interface Subscription
{
	/**
	 * Does nothing, so it can stand in where nothing was registered and be disposed any number of
	 * times.
	 */
	public static final Subscription NULL = new Subscription()
	{
		@Override
		public void dispose()
		{
		}
	};

	public static class Aggregate implements Subscription
	{
		/**
		 * Plain list with no locking. Members are not cleared after dispose, so disposing twice
		 * disposes each again.
		 */
		private final List<Subscription> subscriptions = new ArrayList<>();

		@Override
		public void dispose()
		{
			for( Subscription each : subscriptions )
			{
				each.dispose();
			}
		}

		public void add( Subscription subscription )
		{
			subscriptions.add( subscription );
		}
	}

	void dispose();
}
