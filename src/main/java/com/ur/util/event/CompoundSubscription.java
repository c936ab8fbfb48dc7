package com.ur.util.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Combines a group of previously created subscriptions into a single subscription.
 * Simplifies being able to not have to track the full list of subscriptions that should
 * be disposed off.  <b>It is designed to be thread safe.</b>
 */
public class CompoundSubscription implements Subscription
{
	/**
	 * Copy-on-write lets dispose walk a snapshot while other threads call add, without locking.
	 */
	private final CopyOnWriteArrayList<Subscription> subscriptionList = new CopyOnWriteArrayList<>();

	public CompoundSubscription( Subscription ... subscriptions )
	{
		for( Subscription each : subscriptions )
		{
			subscriptionList.add( each );
		}
	}

	public void add( Subscription subscription )
	{
		subscriptionList.add( subscription );
	}

	@Override
	public void dispose()
	{
		for( Subscription each : subscriptionList )
		{
			each.dispose();
		}
		// Clearing after disposing makes a second dispose do nothing.
		subscriptionList.clear();
	}
}
