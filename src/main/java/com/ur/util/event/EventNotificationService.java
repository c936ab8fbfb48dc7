package com.ur.util.event;

import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.util.logging.Log;
import com.ur.util.logging.LogTime;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <strong>Internal class</strong> that does the heavy lifting for keeping track of
 * listeners for a given notification type.  It contextually adds listeners that have some
 * strong relationship the owner.
 */
public class EventNotificationService
{
	/**
	 * Condition on whether an event should be fired.
	 */
	public interface Condition
	{
		boolean shouldNotify();
	}

	private static final Condition ALWAYS_NOTIFY = new Condition()
	{
		@Override
		public boolean shouldNotify()
		{
			return true;
		}

		@Override
		public String toString()
		{
			return "ALWAYS NOTIFY";
		}
	};

	/**
	 * Stands in for a null owner. Being static it is never collected, so owner-less listeners are
	 * never purged automatically.
	 */
	private static final Object masterKey = new Object();
	private static final List<UncaughtExceptionHandler> errorHandlers = Collections.synchronizedList( new ArrayList<UncaughtExceptionHandler>() );
	/**
	 * Copy-on-write lets notify iterate a snapshot without locking while register and unregister
	 * change the list. Changes made during a pass do not affect that pass.
	 */
	private static final List<Broadcaster> listeners = new CopyOnWriteArrayList<Broadcaster>();
	/**
	 * A list, not a set: each addVeto adds one entry and removeVeto removes one, so two vetoes on
	 * a type need two removals.
	 */
	private static final List<Class<?>> vetoedTypes = new CopyOnWriteArrayList<>();

	/**
	 * No instance; just static calls.
	 */
	private EventNotificationService()
	{
	}

	/**
	 * Register a listener for events of the given type.  The owner will be 
	 * referenced weakly and the listener will be removed from the list of listeners for
	 * the given type upon owner garbage collection.
	 * 
	 * @param owner (can be null) Object that the listener will be weak dependent on; if null
	 * is specified then the master owner will be used.  Otherwise if specified it will be
	 * used as a unit.  AKA avoid (real,anon) pairs.
	 * @param type Type of listener (usually passed in from a broadcaster).
	 * @param listener Listener that will be notified of events.
	 */
	public static <T> void register( Object owner, Class<T> type, T listener )
	{
		register( owner, type, listener, ALWAYS_NOTIFY );
	}

	/**
	 * Register a listener for events of the given type.  The owner will be 
	 * referenced weakly and the listener will be removed from the list of listeners for
	 * the given type upon owner garbage collection.
	 * 
	 * @param owner (can be null) Object that the listener will be weak dependent on; if null
	 * is specified then the master owner will be used.  Otherwise if specified it will be
	 * used as a unit.  AKA avoid (real,anon) pairs.
	 * @param type Type of listener (usually passed in from a broadcaster).
	 * @param listener Listener that will be notified of events.
	 * @param when (can be null) Condition that will determine if the listener should 
	 * receive an event.  If null then it will also be notified on events regardless.
	 */
	public static synchronized <T> void register( Object owner, Class<T> type, T listener, Condition when )
	{
		Defense.notNull( type, "Type must be specified" );

		// A registration with an equal live owner, type and listener is ignored.
		for( Broadcaster each : listeners )
		{
			if( each.contains( owner, type, listener ) )
			{
				return;
			}
		}

		// A null listener throws NullPointerException here.
		Log.trace( "Adding listener: " + listener.getClass() );

		// Substituting ALWAYS_NOTIFY lets Broadcaster call when.shouldNotify() without a null
		// check.
		when = when == null ? ALWAYS_NOTIFY : when;

		Broadcaster weakListener = new Broadcaster( owner, type, listener, when );

		listeners.add( weakListener );
	}

	/**
	 * Unregister a listener.
	 * 
	 * @param listener Listener to unregister.
	 */
	public static synchronized void unregister( Object listener )
	{
		for( Broadcaster each : listeners )
		{
			// Compared by identity, unlike the three-argument unregister, which uses equals.
			if( each.getListener() == listener )
			{
				listeners.remove( each );
			}
		}
	}

	/**
	 * Unregister a listener, but also specify matched information to help in the
	 * search.
	 * 
	 * @param owner Object specified in {@link #register(Object, Class, Object, Condition)}.
	 * @param type Type specified in {@link #register(Object, Class, Object, Condition)}.
	 */
	public static synchronized void unregister( Object owner, Class<?> type )
	{
		for( Broadcaster each : listeners )
		{
			// Owner is compared by identity with no master-key substitution. A null owner matches
			// only broadcasters whose owner was collected.
			if( each.hasTypeAndOwner( owner, type ) )
			{
				listeners.remove( each );
			}
		}
	}

	/**
	 * Unregister one listener of the given owner and type, leaving the owner's other
	 * listeners of that type registered.
	 * 
	 * @param owner Object specified in {@link #register(Object, Class, Object, Condition)}.
	 * @param type Type specified in {@link #register(Object, Class, Object, Condition)}.
	 * @param listener Listener specified in {@link #register(Object, Class, Object, Condition)}.
	 */
	public static synchronized <T> void unregister( Object owner, Class<T> type, T listener )
	{
		for( Broadcaster each : listeners )
		{
			// contains maps a null owner to the master key, so null here targets owner-less
			// registrations.
			if( each.contains( owner, type, listener ) )
			{
				listeners.remove( each );
			}
		}
	}

	/**
	 * Notify listeners of the given type, catching exceptions from listeners.
	 * 
	 * @param type Type of listeners that will be notified.
	 * @param notificationHandler Object that will do the notification.
	 */
	public static <T> void notify( Class<T> type, NotificationStrategy<T> notificationHandler )
	{
		notify( type, notificationHandler, true );
	}

	/**
	 * Notify listeners of a notification; this will only be done for listeners
	 * of the given type.
	 * 
	 * @param type Type of listeners that will be notified.
	 * @param notificationHandler Object that will do the notification; will call this
	 * notification handler <code>notify</code> method passing in a listener as the only
	 * parameter.
	 * @param catchExceptions Whether or not to catch exceptions from listeners on 
	 * notification of a particular event type.  If true will notify any registered UncaughtExceptionHandler
	 * of the exception.
	 */
	public static <T> void notify( Class<T> type, NotificationStrategy<T> notificationHandler, boolean catchExceptions )
	{
		// Not synchronized; it runs against the copy-on-write snapshot, so listeners registered
		// during this pass are not notified in it.
		for( Broadcaster each : listeners )
		{
			Object owner = each.owner.get();

			// Collected owners are purged only here, so stale entries linger until some event of
			// any type fires.
			if( owner == null )
			{
				listeners.remove( each );
			}
			else
			{
				each.notify( type, notificationHandler, catchExceptions );
			}
		}
	}

	public static void addErrorHandler( UncaughtExceptionHandler handler )
	{
		errorHandlers.add( handler );
	}

	public static void removeErrorHandler( UncaughtExceptionHandler handler )
	{
		errorHandlers.remove( handler );
	}

	public static int errorHandlerCount()
	{
		return errorHandlers.size();
	}

	public static int listenerCount()
	{
		return listeners.size();
	}

	public static String smartInfo()
	{
		// Counts include entries whose owner was collected but not yet purged.
		Map< Class, Integer > counts = new HashMap<>();

		for( Broadcaster b : listeners )
		{
			if( ! counts.containsKey( b.type ) )
			{
				counts.put( b.type, 0 );
			}
			counts.put( b.type, counts.get( b.type ) + 1 );
		}

		return counts.toString();
	}

	public static String dumpListeners()
	{
		return listeners.toString();
	}

	public static void testingClearAll()
	{
		listeners.clear();
		errorHandlers.clear();
	}

	public static <T> void addVeto( Class<T> type )
	{
		vetoedTypes.add( type );
	}

	public static <T> void removeVeto( Class<T> type )
	{
		vetoedTypes.remove( type );
	}

	private static class Broadcaster
	{
		private final WeakReference<?> owner;
		private final Class<?> type;
		private final Object listener;
		private final Condition when;

		public Broadcaster( Object owner, Class<?> type, Object listener, Condition when )
		{
			// The owner is held weakly and the listener strongly.
			this.owner = new WeakReference<Object>( ensureOwner( owner ) );
			this.type = type;
			this.listener = listener;
			this.when = when;
		}

		private Object ensureOwner( Object owner )
		{
			return owner == null ? masterKey : owner;
		}

		public <T> boolean contains( Object owner, Class<T> type, T listener )
		{
			// A collected owner yields null and never equals the substituted owner, so it is never
			// reported as a duplicate.
			return EqualsUtil.equals( this.owner.get(), ensureOwner( owner ) ) && 
					EqualsUtil.equals( this.type, type ) &&
					EqualsUtil.equals( this.listener, listener);
		}

		/**
		 * Notify this broadcaster's listener if the type matches, the type is not vetoed
		 * and the condition allows it.
		 * 
		 * @param type Type of listener that should be notified of an update.
		 * @param notificationHandler Handler of the notification; will call notify with a listener
		 * as the only parameter.
		 */

		public <T> void notify( Class<T> type, NotificationStrategy<T> notificationHandler, boolean catchExceptions )
		{
			// Exact class match with ==. The veto list and condition are checked on every fire,
			// not at registration.
			if( this.type == type && ! vetoedTypes.contains( type ) && when.shouldNotify() )
			{
				doNotification( notificationHandler, catchExceptions );
			}
		}

		public <T> void notify( Class<T> type, NotificationStrategy<T> notificationHandler )
		{
			notify( type, notificationHandler, true );
		}

		private <T> void doNotification( NotificationStrategy<T> notificationHandler, boolean catchExceptions )
		{
			// The listener's class name goes into the timing key so each listener's time is logged
			// separately.
			final String name = "EventNotificationService.notify(" + listener.getClass().getName() + ")";

			if( catchExceptions )
			{
				LogTime.startLog( name );

				try
				{
					notificationHandler.notify( (T)getListener() );
				}
				catch( final Exception e )
				{
					informOfErrorReceived( e );
				}
				finally
				{
					LogTime.stopLog( name, 25 );
				}
			}
			else
			{
				// Without catching, an exception skips stopLog and ends the loop, so later
				// listeners get no notification.
				LogTime.startLog( name );
				notificationHandler.notify( (T)getListener() );
				LogTime.stopLog( name, 25 );
			}
		}

		private void informOfErrorReceived( final Exception e )
		{
			// Captured before switching threads so handlers see the thread that raised the
			// exception.
			final Thread currentThread = Thread.currentThread();

			// Notify the handlers on a separate thread
			new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					// A synchronizedList must be locked by hand while iterating. This also blocks
					// adding or removing handlers until reporting finishes.
					synchronized( errorHandlers )
					{
						for( UncaughtExceptionHandler each : errorHandlers )
						{
							each.uncaughtException( currentThread, e );
						}
					}
				}
			} ).start();
		}

		/**
		 * Return the listener for this broadcaster.
		 * 
		 * @return Listener that is being notified on events.
		 */

		public <T> T getListener()
		{
			return (T)listener;
		}

		protected boolean hasTypeAndOwner( Object owner, Class<?> type )
		{
			return this.owner.get() == owner && this.type.equals( type );
		}

		@Override
		public String toString()
		{
			if( owner.get() == null )
			{
				return "***ListenerNode: Should be garbage collected***\n\n";
			}

			return "ListenerNode:\n\tOwner:     " + ( owner.get() == masterKey ? "No owner" : owner.get() ) + "\n\tType:      " + type + "\n\tListener:  " + listener.toString() + "\n\tCondition: " + when + "\n\n";
		}
	}
}
