/*
 * Implements the event manager by delegating to the static EventNotificationService registry, so
 * all instances share one listener list. Each listener is wrapped in an InternalSubscription that
 * registers on init and unregisters on dispose. Strong listeners pass a null owner, which the
 * registry swaps for its own master key. A veto adds its type to the shared veto list until the
 * returned subscription is disposed.
 */
package com.ur.util.event;

import com.ur.lang.Defense;

import java.lang.reflect.Modifier;

public class EventManagerImpl implements EventManager
{
	@Override
	public <T> Subscription addWeakListener( Object owner, Class<T> type, T listener )
	{
		Defense.notNull( owner, "Cannot be null owner" );
		Defense.notNull( type, "Cannot be null type" );
		Defense.notNull( listener, "Cannot be null listener" );
		// The registry holds the listener strongly, so a listener that is the owner, or an
		// inner-class instance of the owner's class, would keep the owner reachable and it would
		// never be collected.
		Defense.isCondition( ! hasStrongLink( owner, listener ), "Listener cannot be strongly dependant on owner" );

		InternalSubscription<T> result = new InternalSubscription<T>( owner, type, listener );
		// The registry skips an identical owner, type and listener triple, so registering twice
		// leaves one entry, and disposing either subscription removes it.
		result.init();
		return result;
	}

	@Override
	public <T> Subscription addStrongListener( Class<T> type, T listener )
	{
		Defense.notNull( type, "Cannot be null type" );
		Defense.notNull( listener, "Cannot be null listener" );

		InternalSubscription<T> result = new InternalSubscription<T>( null, type, listener );
		result.init();
		return result;
	}

	@Override
	public <T> Subscription addVeto( final Class<T> type )
	{
		EventNotificationService.addVeto( type );

		return new Subscription()
		{
			private boolean disposed;

			@Override
			public void dispose()
			{
				// The flag makes repeat disposal a no-op; since each addVeto appends one list
				// entry, two vetoes of a type need two disposals to clear it.
				if( ! disposed )
				{
					disposed = true;
					EventNotificationService.removeVeto( type );
				}
			}
		};
	}

	@Override
	public <T> void fireEvent( Class<T> type, NotificationStrategy<T> notifier )
	{
		EventNotificationService.notify( type, notifier );
	}

	private boolean hasStrongLink( Object owner, Object listener )
	{
		boolean result = owner == listener;
		Class<?> listenerClass = listener.getClass();
		Class<?> listenerEnclosingClass = listenerClass.getEnclosingClass();
		Class<?> ownerClass = owner.getClass();
		// An anonymous class made in an instance method of Foo has Foo as enclosing class and is
		// not static, so a Foo owner is rejected; only an exact class match counts.
		result |= listenerEnclosingClass != null && listenerEnclosingClass.equals( ownerClass ) && ! Modifier.isStatic( listenerClass.getModifiers() );
		return result;
	}

	private static class InternalSubscription<T> implements Subscription
	{
		private final Object owner;
		private final Class<T> type;
		private final T listener;

		private InternalSubscription( Object owner, Class<T> type, T listener )
		{
			this.owner = owner;
			this.type = type;
			this.listener = listener;
		}

		public void init()
		{
			EventNotificationService.register( owner, type, listener );
		}

		@Override
		public void dispose()
		{
			// A null owner marks a strong listener, removed by identity whatever its type.
			if( owner == null )
			{
				EventNotificationService.unregister( listener );
			}
			else
			{
				EventNotificationService.unregister( owner, type, listener );
			}
		}
	}
}
