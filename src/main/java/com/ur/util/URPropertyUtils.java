package com.ur.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * In URPropertyUtilsImpl, a null index selects a plain bean property and an Integer index selects
 * an indexed one. Any other index is a key passed as the first argument to a get<Name> or
 * set<Name> method that takes it. The long property name keys that class's method caches. It names
 * the index type, not the index value, so "com.a.Foo.items[java.lang.Integer]" covers every
 * integer position.
 */
public interface URPropertyUtils {

	/**
	 * Retrieves the property identified by the given property name
	 * for the target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The name of the target property.
	 * 
	 * @return The value of the property.
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public Object getProperty(Object target, String propertyName) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;
	
	/**
	 * Retrieves the property identified by the given property name
	 * for the target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The name of the target property.
	 * 
	 * @param index
	 * The index or key of the property to retrieve.
	 * 
	 * @return The value of the property.
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public Object getProperty(Object target, String propertyName, Object index) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;
	
	/**
	 * Assigns the given value to the property identified by the
	 * propertyName to the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The name of the property.
	 * 
	 * @param value
	 * The value.
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void setProperty(Object target, String propertyName, Object value) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;
	
	/**
	 * Assigns the given value to the property identified by the
	 * propertyName to the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The name of the property.
	 * 
	 * @param index
	 * The index or key to assign the value.
	 * 
	 * @param value
	 * The value.
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void setProperty(Object target, String propertyName, Object index, Object value) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;
	
	/**
	 * Retrieves the read method used to obtain the target property
	 * for the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The target property name.
	 * 
	 * @return The read method.
	 * 
	 * @throws NoSuchMethodException
	 * 
	 * @see URPropertyUtilsImpl#getReadMethod(Object, String)
	 */
	public Method getReadMethod(final Object target, final String propertyName) throws NoSuchMethodException;
	
	/**
	 * Retrieves the read method used to obtain the target property
	 * for the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The target property name.
	 * 
	 * @param index
	 * The index or key of the property.
	 * 
	 * @return The read method.
	 * 
	 * @throws NoSuchMethodException
	 * 
	 * @see URPropertyUtilsImpl#getReadMethod(Object, String, Object)
	 */
	public Method getReadMethod(final Object target, final String propertyName, Object index) throws NoSuchMethodException;
	
	/**
	 * Retrieves the write method used to assign the target property
	 * to the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param targetProperty
	 * The target property name.
	 * 
	 * @return The write method.
	 * 
	 * @throws NoSuchMethodException
	 * 
	 * @see URPropertyUtilsImpl#getWriteMethod(Object, String)
	 */
	public Method getWriteMethod(final Object target, final String targetProperty) throws NoSuchMethodException;
	
	/**
	 * Retrieves the write method used to assign the target property
	 * to the given target object.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param targetProperty
	 * The target property name.
	 * 
	 * @param index
	 * The index or key of the property.
	 * 
	 * @return The write method.
	 * 
	 * @throws NoSuchMethodException
	 * 
	 * @see URPropertyUtilsImpl#getWriteMethod(Object, String, Object)
	 */
	public Method getWriteMethod(final Object target, final String targetProperty, Object index) throws NoSuchMethodException;
	
	/**
	 * Retrieves the remove method used to remove items from a
	 * container.
	 * 
	 * @param target
	 * The target object.
	 * 
	 * @param targetProperty
	 * The key passed to the remove method.
	 * 
	 * @return The remove method.
	 * 
	 * @throws NoSuchMethodException
	 * 
	 * @see URPropertyUtilsImpl#getRemoveMethod(Object, String)
	 */
	public Method getRemoveMethod(final Object target, final String targetProperty) throws NoSuchMethodException;
	
	/**
	 * Retrieves the name of the property associated with the given method.
	 * 
	 * @param readOrWriteMethod
	 * The method.
	 * 
	 * @return Either the name of the property associated with the method or
	 * null if no identification can be done.
	 */
	public String getPropertyName(Method readOrWriteMethod);
	
	/**
	 * Retrieves a unique property name made of the target class type and the property.
	 * This method produces names following this form:
	 * 
	 * <li>[Target Class Type].[Property Name]
	 * <li>[Target Class Type].[Property Name][[Index Class Type]]
	 *
	 * @param target
	 * The target object.
	 * 
	 * @param propertyName
	 * The name of the property.
	 * 
	 * @param index
	 * The index or key of the target object.
	 * 
	 * @return A property name recognized by this application.
	 * 
	 * @see URPropertyUtilsImpl#getLongPropertyName(Object, String, Object)
	 */
	public String getLongPropertyName(final Object target, final String propertyName, final Object index);
}
