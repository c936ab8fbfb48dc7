package com.ur.util.event;

/**
 * Delivers one event by acting on the single listener passed in.
 */
public interface NotificationStrategy<T>
{
	void notify( T value );
}
