/*
 * Builds conditions that let an event through only while the given AWT component is visible,
 * checked again at each notification.
 */
package com.ur.util.event;

import java.awt.Component;

public class NotifyWhenFactory
{
	public static EventNotificationService.Condition isVisible( final Component component )
	{
		return new EventNotificationService.Condition()
		{
			@Override
			public boolean shouldNotify()
			{
				return component.isVisible();
			}

			@Override
			public String toString()
			{
				return "isVisible(" + component.getClass().getSimpleName() + ")";
			}
		};
	}
}
