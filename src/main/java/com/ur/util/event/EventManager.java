package com.ur.util.event;

/**
 * Object meant to be the central entry point for adding, and removing listeners.
 * This object is designed to handle a lot of the context setup/removal of these
 * classes.
 */
public interface EventManager
{
	/**
	 * Add a listener that will be notified of all relative events; it is tied weakly
	 * to its owner and will be removed if the owner is garbage collected.
	 * 
	 * @param owner	Object that the listener will be weak dependent on; cannot be null.
	 * It will be used as a unit.  AKA avoid (real,anon) pairs.
	 * @param type Type of events to listen to.
	 * @param listener Listener that will be notified of events.
	 * @return Subscription that removes the listener when disposed.
	 * Fails if <code>listener</code> holds a strong reference (AKA
	 * has the same context ) to <code>owner</code>.
	 */
	public <T> Subscription addWeakListener( Object owner, Class<T> type, T listener );

	/**
	 * Add a listener for the specified event that will not be dependant on the
	 * life of some other object.
	 * 
	 * @param type Type of events to listen to.
	 * @param listener Will have a strong hold on the listener, so it will not be 
	 * garbage collected.  But is OK for anon listeners.
	 * @return Subscription that removes the listener when disposed.
	 */
	public <T> Subscription addStrongListener( Class<T> type, T listener );

	/**
	 * Stops events of the specified type from being passed to any of the listeners.
	 */
	public <T> Subscription addVeto( Class<T> type );

	/**
	 * Hands each listener registered for exactly this type to notifier, which picks the listener
	 * method to call. Listeners registered for a supertype or subtype are not reached. Nothing is
	 * delivered while the type is vetoed. Listener exceptions are caught and passed to the
	 * service's error handlers rather than thrown to the caller.
	 */
	public <T> void fireEvent( Class<T> type, NotificationStrategy<T> notifier );
}
