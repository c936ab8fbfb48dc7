/*
 * Handles every call on a bean proxy. The three PropertyChangeSite methods go to a
 * PropertyChangeSupport whose source is the target, and all other calls are forwarded to the
 * target by reflection. For a method whose name starts with "set", the old value is first read
 * through a matching getter, then a change is fired under the rest of the setter's name.
 */
package com.ur.bean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class PropertyListenerInvocationHandler implements InvocationHandler {

	PropertyChangeSupport support;
	private Object target;

	public PropertyListenerInvocationHandler(Object target) {
		this.target = target;
		support = new PropertyChangeSupport(target);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	    Object result = null;
		if (method.getName().equals("addPropertyChangeListener")) {
			support.addPropertyChangeListener((PropertyChangeListener) args[0]);
			return null;
		} else if (method.getName().equals("removePropertyChangeListener")) {
			support.removePropertyChangeListener((PropertyChangeListener) args[0]);
			return null;
		} else if (method.getName().equals("fireEvent")) {
			support.firePropertyChange((PropertyChangeEvent) args[0]);
			return null;
		}

		try {
			if (method.getName().startsWith("set")) {
				// For setName the property is "Name", so getName is looked up first and then
				// isName.
				String property = method.getName().substring(3);
				Object oldValue = getOldValue(property);
				method.invoke(target, args);
				// The first argument is taken as the new value. PropertyChangeSupport fires
				// nothing when the old and new values are equal and non-null.
				support.firePropertyChange(property, oldValue, args[0]);
			} else {
				result = method.invoke(target, args);
			}
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}

		return result;
	}

	private Object getOldValue(String property) {
		Method getMethod = tryToFetchMethod("get" + property);
		if (getMethod == null) {
			getMethod = tryToFetchMethod("is" + property);
		}
		if (getMethod == null) {
			return null;
		}
		try {
			return getMethod.invoke(target);
		} catch (Exception e) {
			throw new RuntimeException("Failed to invoke method", e);
		}
	}

	private Method tryToFetchMethod(final String methodName) {
		try {
			// Only public no-argument methods are found, inherited ones included; any lookup
			// failure is treated as having no getter.
			return target.getClass().getMethod(methodName);
		} catch (Exception e) {
			return null;
		}
	}
}
