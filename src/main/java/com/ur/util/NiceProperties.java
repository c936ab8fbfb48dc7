package com.ur.util;

import com.ur.lang.ClassUtils;
import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * Wraps a Properties object and tracks edits against a snapshot taken at construction and again
 * after each successful store.
 */
public class NiceProperties {

	/** Original properties object. */
	private Properties originalProperties;
	
	/** Actual stored properties object. */
	private Properties properties;
	
	/**
	 * Constructor
	 * 
	 * @param properties
	 * The properties.
	 */
	public NiceProperties(final Properties properties) {
		super();
		
		// The given object is held, not copied, so edits made through the caller's own reference
		// also show up in hasChanges.
		this.properties = properties;
		
		// Taking the snapshot here makes a freshly wrapped object report no changes.
		resetOriginalProperties();
	}
	
	/**
	 * Determines whether or not the properties has any changes.
	 * 
	 * @return True if the properties is changed. False otherwise.
	 */
	public boolean hasChanges() {
		// Compares table entries only, so defaults chained into the wrapped object play no part.
		return !originalProperties.equals(properties);
	}
	
	/**
	 * Determines whether or not the given property key exists.
	 * 
	 * @param key
	 * The name of the property key to search for.
	 * 
	 * @return True if the property key exists in the properties. False otherwise.
	 */
	public boolean containsKey(final String key) {
		return properties.containsKey(key);
	}
	
	/**
	 * Sets the value for the property with the given key.
	 * 
	 * @param key
	 * The name of the property.
	 * 
	 * @param value
	 * The value of the property.
	 */
	public void setProperty(final String key, final String value) {
		properties.setProperty(key, value);
	}
	
	/**
	 * Retrieves the boolean value of the property with the given key. If 
	 * the property does not exist then the provided default value is returned.
	 * 
	 * @param key 
	 * The name of the property.
	 * 
	 * @param defaultValue 
	 * The default value.
	 * 
	 * @return Either the value of the property or the default value. 
	 */
	public boolean getBoolean(final String key, final boolean defaultValue) {
		
		// A present key holding anything other than "true", ignoring case, yields false rather
		// than the default.
		if (properties.containsKey(key)) {
			
			final String booleanValue = properties.getProperty(key);
			
			return Boolean.parseBoolean(booleanValue);
		}
		
		return defaultValue;
	}
	
	/**
	 * Retrieves the value of the given 32-bit properties. If the property
	 * does not exist or if the element cannot be converted to an integer, 
	 * the provided default value is returned.
	 * 
	 * @param key 
	 * The name of the property.
	 * 
	 * @param defaultValue
	 * The default value.
	 * 
	 * @return Either the value of the given property or the default value.
	 */
	public int getInteger(final String key, final int defaultValue) {
		
		final String intValue = properties.getProperty(key);
		
		try {
			
			// A missing key gives null, which makes parseInt throw, so missing and malformed
			// values both return the default. parseInt does not trim, so "42 " also falls back.
			return Integer.parseInt(intValue);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves the value of the given 64-bit property. If the property 
	 * does not exist or the element cannot be converted to an integer,
	 * the provided default value is returned.
	 * 
	 * @param key 
	 * The name of the property.
	 * 
	 * @param defaultValue 
	 * The default value.
	 * 
	 * @return Either the value of the property or the default value. 
	 */
	public long getLong(final String key, final long defaultValue) {
		
		final String longValue = properties.getProperty(key);
		
		try {
			
			// Values outside the long range throw here and fall back to the default as well.
			return Long.parseLong(longValue);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves the float value of the property with the given name. If
	 * the property does not exist, then the given default value is returned.
	 * 
	 * @param key 
	 * The name of the property.
	 * 
	 * @param defaultValue 
	 * The default value.
	 * 
	 * @return Either the value of the property or the default value. 
	 */
	public float getFloat(final String key, final float defaultValue) {
		
		final String floatValue = properties.getProperty(key);
		
		try {
			
			// A missing key makes parseFloat throw a NullPointerException, which the catch also
			// turns into the default.
			return Float.parseFloat(floatValue);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves the double value of the property with the given name. If
	 * the property does not exist, then the given default value is returned.
	 * 
	 * @param key
	 * The name of the property.
	 * 
	 * @param defaultValue
	 * The default value.
	 * 
	 * @return Either the value of the property or the default value.
	 */
	public double getDouble(final String key, final double defaultValue) {
		
		final String doubleValue = properties.getProperty(key);
		
		try {
			
			// Any exception thrown by the parse is caught here and gives the default too.
			return PrimitiveUtils.parseDouble(doubleValue, defaultValue);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves a collection of instances from the classNames stored with the value 
	 * of the given key. If the key does not exist or none of its classes can be
	 * instantiated, the given default class names are used instead. This method may
	 * return an empty collection if none of the classes can be instantiated.
	 * 
	 * Note that a collection is returned because the values themselves may also be delimited 
	 * with spaces, allowing the management of a list of objects instances with this method.
	 * 
	 * @param key 
	 * The name of the key.
	 * 
	 * @param classNames 
	 * The name of the classes to initialize in case the classes of the key cannot be used.
	 * 
	 * @return
	 * A collection of instances which may be empty. 
	 */
	public <T> Collection<T> getClassInstances(final String key, final String... classNames) {
		
		/* Retrieve the actual property value. */
		String names = properties.getProperty(key);
		
		// A missing key leaves names null, so split throws and the catch tries the default class
		// names. Splitting on a single space turns "a  b" into three names, the middle one empty.
		try {
			
			/* Create instances. */
			Collection<T> instancesByName = ClassUtils.getInstancesByName(names.split(" "));
			
			/* If no instances were created, attempt the default list of class names. */
			if (instancesByName.isEmpty()) {
				// Defaults are tried only when the configured names yield no instance at all; a
				// partial result is returned as is.
				instancesByName = ClassUtils.getInstancesByName(classNames);
			}
			
			return instancesByName;
		}
		catch (Exception e) {
			
			/* If an exception occurs with the customized list of names, 
			 * attempt to instantiate the default list of classes. */
			try {

				return ClassUtils.getInstancesByName(classNames);
			}
			catch (Exception justIgnore) {
				
				/* Just ignore any bad items stored in the managed collections stored in properties. */
			}

			// Reached only when both the configured and the default names threw. The returned list
			// is immutable.
			return Collections.emptyList();
		}
	}
	
	/**
	 * Retrieves the space separated string array for the given key or the provided
	 * defaultValue if the value cannot be split.
	 * 
	 * @param key 
	 * The name of the key to search for.
	 * 
	 * @param defaultValue 
	 * The default value to return if the value cannot be split.
	 * 
	 * @return Either the list the elements or the default value.
	 */
	public String[] getStringArray(final String key, final String[] defaultValue) {
		
		final String strings = properties.getProperty(key);
		
		try {
			
			// StringUtils.split takes the separator first. The default is returned only when the
			// split throws.
			return StringUtils.split(" ", strings);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves the enumeration value for the given key or the default value if it could not be 
	 * resolved to a constant of the default value's enumeration type.
	 * 
	 * @param key 
	 * The name of the key.
	 * 
	 * @param defaultValue 
	 * The default value.
	 * 
	 * @return Either the value or the default.
	 */
	public <T extends Enum<T>> T getEnum(final String key, final T defaultValue) {
		
		final String enumValue = properties.getProperty(key);
		
		try {
			
			// Matching is by exact, case-sensitive constant name. A missing key or a null default
			// ends in the catch, and a null default then returns null.
			return Enum.valueOf(defaultValue.getDeclaringClass(), enumValue);
		}
		catch (Exception e) {
			
			return defaultValue;
		}
	}
	
	/**
	 * Retrieves the underlying property value.
	 * 
	 * @param key
	 * The name of the property.
	 * 
	 * @param defaultValue
	 * The default value.
	 * 
	 * @return The value of the property.
	 */
	public String getProperty(final String key, final String defaultValue) {
		
		return properties.getProperty(key, defaultValue);
	}
	
	/**
	 * Writes the underlying properties to the given output stream.
	 * 
	 * @param outStream
	 * The stream to write to.
	 * 
	 * @throws IOException
	 * If an exception occurs while storing the properties to the output stream.
	 */
	public void store(final OutputStream outStream) throws IOException {
		
		properties.store(outStream, "");
		
		// The snapshot is retaken only after store succeeds; if store throws, the changes still
		// count as pending.
		resetOriginalProperties();
	}
	
	/**
	 * Writes the underlying properties to the given writer.
	 * 
	 * @param outStream
	 * The writer to write to.
	 * 
	 * @throws IOException
	 * If an exception occurs while storing the properties to the writer.
	 */
	public void store(final Writer outStream) throws IOException {
		
		properties.store(outStream, "");
		
		resetOriginalProperties();
	}
	
	private void resetOriginalProperties() {
		
		// The snapshot is an independent copy made by a store/load round trip. If that round trip
		// throws an IOException, the snapshot stays empty and any non-empty properties report
		// changes.
		originalProperties = new Properties();
		
		try {

			final StringWriter writer = new StringWriter();
			
			properties.store(writer, "");

			originalProperties.load(new StringReader(writer.toString()));
		} catch (IOException e) {}
	}
}
