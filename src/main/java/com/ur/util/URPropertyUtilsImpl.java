/*
 * Reads and writes JavaBean properties by reflection, with an optional index or key. Plain and
 * Integer-indexed properties are resolved through commons-beanutils property descriptors, while
 * any other index is treated as a key and matched by get or set naming against declared methods up
 * the superclass chain. Found getters and setters are cached in two maps keyed by
 * getLongPropertyName.
 */
package com.ur.util;

import java.beans.IndexedPropertyDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.beanutils.PropertyUtils;

@Singleton
public class URPropertyUtilsImpl implements URPropertyUtils {
	
	/** Map for caching the read methods. */
	private final Map<String, Method> readMethods = new HashMap<String, Method>();

	/** Map for caching the write methods. */
	private final Map<String, Method> writeMethods = new HashMap<String, Method>();

	/**
	 * Constructor
	 */
	@Inject
	public URPropertyUtilsImpl() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getProperty(final Object target, final String propertyName) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		return getProperty(target, propertyName, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getProperty(final Object target, final String propertyName, final Object index) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		if (target == null) {
			throw new IllegalArgumentException("Target object is null.");
		}
		
		// A property whose descriptor has no getter, such as a write-only one, comes back as null
		// rather than as an exception.
		final Method getter = getReadMethod(target, propertyName, index);
		
		if (getter == null) {
			throw new NoSuchMethodException("Failed to find read method for property " + getLongPropertyName(target, propertyName, index) + ".");
		}
		
		// Plain getters take no arguments; indexed and keyed getters receive the index as their
		// single argument, e.g. getItem(2) or getValue("k").
		if (index == null) {
			return getter.invoke(target);
		}
		
		return getter.invoke(target, index);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProperty(final Object target, final String propertyName, final Object value) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		setProperty(target, propertyName, null, value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProperty(final Object target, final String propertyName, final Object index, final Object value) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		if (target == null) {
			throw new IllegalArgumentException("Target object is null.");
		}
		
		// getWriteMethod throws instead of returning null, so the setter can be invoked without a
		// check.
		final Method setter = getWriteMethod(target, propertyName, index);
		
		if (index == null) {
			setter.invoke(target, value);
		}
		else {
			setter.invoke(target, index, value);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Method getReadMethod(final Object target, final String propertyName) throws IllegalArgumentException, NoSuchMethodException {
		
		return getReadMethod(target, propertyName, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Method getReadMethod(final Object target, final String propertyName, final Object index) throws IllegalArgumentException, NoSuchMethodException {
		
		// The cache key depends on the index's class, not its value: target class a.B, property
		// "items" and index 5 give "a.B.items[java.lang.Integer]", so every Integer index shares
		// one entry.
		final String propertyKey = getLongPropertyName(target, propertyName, index);

		Method result = readMethods.get(propertyKey);
		
		// A cached null reads as a miss, so properties without a getter are searched again on
		// every call.
		if (result == null) {
			result = findReadMethod(target, propertyName, index);
			readMethods.put(propertyKey, result);
		}
		
		/* Return possibly null method. */
		return result;
	}
	
	private Method findReadMethod(final Object target, final String propertyName, final Object index) throws IllegalArgumentException, NoSuchMethodException {
		
		// An index that is present but not an Integer is a key into a map-like property, found by
		// name convention rather than by beanutils.
		if (index != null && !(index instanceof Integer)) {
			/* Match naming conventions to identify the getter. */
			final String readMethodName = getReadMethodName(propertyName);
			
			// Matches by the key's runtime class: for property "value" and key "a", a
			// one-parameter getValue whose parameter accepts a String.
			final Method result = getMethod(target.getClass(), readMethodName, index);
			
			if (result == null) {
				throw new NoSuchMethodException("Failed to find read method for property " + getLongPropertyName(target, propertyName, index) + ".");
			}
			
			return result;
		}
		
		try {
			final PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(target, propertyName);
			
			final boolean isIndexedProperty = descriptor instanceof IndexedPropertyDescriptor;
			final boolean expectIndexedProperty = index instanceof Integer;
			
			// Only Integer indices may address indexed properties and only a null index a plain
			// one; e.g. index 3 on a plain property trips this check, and the catch turns it into
			// NoSuchMethodException.
			if (isIndexedProperty != expectIndexedProperty) {
				throw new IllegalArgumentException("The property type for property " + getLongPropertyName(target, propertyName, index) + " does not match the type detected by PropertyUtils.");
			}
			
			if (isIndexedProperty) {
				final IndexedPropertyDescriptor indexedDescriptor = (IndexedPropertyDescriptor) descriptor;

				return indexedDescriptor.getIndexedReadMethod();
			}
			
			return descriptor.getReadMethod();
		} catch (Exception e) {
			
			// Every failure inside the try, including the mismatch above, an unknown property's
			// null descriptor and any beanutils exception, leaves as NoSuchMethodException with
			// the long property name.
			throw new NoSuchMethodException("Failed to find read method for property " + getLongPropertyName(target, propertyName, index) + ".");
		}
	}

	private Method findRemoveMethod(final Object target, final String index) throws IllegalArgumentException, NoSuchMethodException {

		// Needs a single-parameter remove accepting the key; a null key matches the first
		// single-parameter remove found.
		final Method result = getMethod(target.getClass(), "remove", index);
		
		if (result == null) {
			throw new NoSuchMethodException("Failed to find remove method.");
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Method getWriteMethod(final Object target, final String propertyName) throws IllegalArgumentException, NoSuchMethodException {
		
		return getWriteMethod(target, propertyName, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Method getWriteMethod(final Object target, final String propertyName, final Object index) throws IllegalArgumentException, NoSuchMethodException {
		
		// Same key scheme and cache pattern as getReadMethod, but only non-null methods are ever
		// stored because findWriteMethod throws otherwise.
		final String propertyKey = getLongPropertyName(target, propertyName, index);

		Method result = writeMethods.get(propertyKey);
		
		if (result == null) {
			result = findWriteMethod(target, propertyName, index);
			writeMethods.put(propertyKey, result);
		}
		
		return result;
	}
	
	private Method findWriteMethod(final Object target, final String propertyName, final Object index) throws IllegalArgumentException, NoSuchMethodException {
		
		Method result = null;
		
		if (index != null && !(index instanceof Integer)) {
			/* Match naming conventions to identify the setter. */
			final String writeMethodName = getWriteMethodName(propertyName);
			
			// The extra null argument makes this look for a two-parameter setter whose first
			// parameter accepts the key and whose second may be any type, e.g. setValue(String,
			// Object).
			result = getMethod(target.getClass(), writeMethodName, index, null);
		}
		else {
			try {
				final PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(target, propertyName);
				
				final boolean isIndexedProperty = descriptor instanceof IndexedPropertyDescriptor;
				final boolean expectIndexedProperty = index instanceof Integer;
				
				if (isIndexedProperty != expectIndexedProperty) {
					throw new IllegalArgumentException("The property type for property " + getLongPropertyName(target, propertyName, index) + " does not match the type detected by PropertyUtils.");
				}
				
				if (isIndexedProperty) {
					final IndexedPropertyDescriptor indexedDescriptor = (IndexedPropertyDescriptor) descriptor;
					
					result = indexedDescriptor.getIndexedWriteMethod();
				}
				else {
					result = descriptor.getWriteMethod();
				}
			} catch (Exception e) {
				
				throw new NoSuchMethodException("Failed to find write method for property " + getLongPropertyName(target, propertyName, index) + ".");
			}
		}
		
		// Reached by a keyed search with no match or by a descriptor without a setter, such as a
		// read-only property.
		if (result == null) {
			throw new NoSuchMethodException("Failed to find write method for property " + getLongPropertyName(target, propertyName, index) + ".");
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPropertyName(final Method readOrWriteMethod) {
		
		final String methodName = readOrWriteMethod.getName();
		
		// Requires a get or set prefix plus at least one character: "setFooBar" gives "fooBar",
		// "getURL" gives "uRL", while "get" alone or "isReady" give null.
		if ((methodName.startsWith("set") || methodName.startsWith("get")) && methodName.length() > 3) {
			
			final char[] fieldNameCharArray = methodName.substring(3).toCharArray();
			fieldNameCharArray[0] = Character.toLowerCase(fieldNameCharArray[0]);
			
			return new String(fieldNameCharArray);
		}
		
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLongPropertyName(final Object target, final String propertyName, final Object index) {
		
		final StringBuilder sb = new StringBuilder();
		
		final String targetType = target.getClass().getName();
		
		sb.append(targetType).append(".").append(propertyName);
		
		if (index != null) {
			
			final String indexType = index.getClass().getName();

			sb.append("[").append(indexType).append("]");
		}

		return sb.toString();
	}
	
	/**
	 * Generates a getter name from the given property name.
	 * 
	 * @param propertyName 
	 * The name of the property.
	 * 
	 * @return The name of the getter method.
	 */
	private String getReadMethodName(final String propertyName) {

		// Capitalises only the first character: "items" becomes "getItems"; an empty name throws
		// StringIndexOutOfBoundsException.
		return "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}
	
	/**
	 * Generates a setter name from the given property name.
	 * 
	 * @param propertyName 
	 * The name of the property.
	 * 
	 * @return The name of the setter method.
	 */
	private String getWriteMethodName(final String propertyName) {

		return "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}
	
	/**
	 * Walks from the given class up the superclass chain, so subclass declarations win over
	 * inherited ones; interfaces are not searched, and non-public declared methods can match too.
	 */
	private Method getMethod(final Class<?> targetType, final String name, final Object... arguments) {

		Method result = null;
		Class<?> currentClass = targetType;
		
		while (result == null && currentClass != null) {
			
			/* Search the declared methods of each class in the hierarchy for a
			 * method with the given name whose parameter types accept the arguments. */
			final Method[] methods = currentClass.getDeclaredMethods();
			
			// Within one class the first match in getDeclaredMethods order is taken, and that
			// order is unspecified when several overloads accept the arguments.
			for (Method each : methods) {
				
				final Class<?>[] parameterTypes = each.getParameterTypes();
				
				if (name.equals(each.getName()) && checkParameterTypes(parameterTypes, arguments)) {
					
					result = each;
					
					break;
				}
			}
		
			currentClass = currentClass.getSuperclass();
		}

		return result;
	}
	
	/**
	 * Checks that both arrays have the same length and that each non-null
	 * argument is an instance of the class type at the same position.
	 * Null arguments match any type.
	 * 
	 * @param types
	 * The class types.
	 * 
	 * @param arguments
	 * The list of arguments to assess.
	 * 
	 * @return True if the class types match the list of arguments.
	 */
	private boolean checkParameterTypes(final Class<?>[] types, final Object[] arguments) {
		
		if (types.length != arguments.length) {
			return false;
		}
		
		for (int i = 0; i < types.length; i++) {
			// A null argument accepts any parameter type, but a primitive parameter such as int
			// never accepts a boxed argument, since isInstance is false for primitive classes.
			if (arguments[i] == null) {
				continue;
			}
			else if (!types[i].isInstance(arguments[i])) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Method getRemoveMethod(final Object target, final String index) throws NoSuchMethodException {
		
		// Unlike read and write lookups, remove methods are searched afresh on each call and not
		// cached.
		return findRemoveMethod(target, index);
	}
}
