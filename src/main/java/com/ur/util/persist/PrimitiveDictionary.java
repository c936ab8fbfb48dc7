package com.ur.util.persist;

import java.util.Set;

/**
 * Interface for exposing an object that can receive primitive values. This
 * interface is typically implemented by OptionsSection to enable storage of
 * primitive values.
 */
public interface PrimitiveDictionary extends Cloneable {

	// ~ Methods |
	// ================================================================================================================================

	
	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract boolean getBoolean(String key, boolean defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract int getInt(String key, int defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract long getLong(String key, long defaultValue);


	/**
	 * In OptionsSection, a missing key or unparseable text returns defaultValue. No exception
	 * reaches the caller.
	 */
	public abstract float getFloat(String key, float defaultValue);


	/**
	 * OptionsSection passes defaultValue on to PrimitiveUtils.parseDouble and also catches any
	 * exception, returning defaultValue.
	 */
	public abstract double getDouble(String key, double defaultValue);

	/**
	 * Returns the value stored for the key as a String, or the defaultValue if
	 * there is none.
	 * 
	 * @param key
	 *            A key to look up the value on. This will be a string.
	 * @param defaultValue
	 *            The value to return if one cannot be found.
	 * @return A string - containing sane data or the defaultValue.
	 */
	public abstract String getString(String key, String defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract boolean[] getBooleanArray(String key, boolean[] defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract int[] getIntArray(String key, int[] defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract long[] getLongArray(String key, long[] defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract float[] getFloatArray(String key, float[] defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract double[] getDoubleArray(String key, double[] defaultValue);

	/**
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public abstract String[] getStringArray(String key, String[] defaultValue);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setBoolean(String key, boolean value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setInt(String key, int value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setLong(String key, long value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setFloat(String key, float value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setDouble(String key, double value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setString(String key, String value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setBooleanArray(String key, boolean[] value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setIntArray(String key, int[] value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setLongArray(String key, long[] value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setFloatArray(String key, float[] value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setDoubleArray(String key, double[] value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setStringArray(String key, String[] value);

	/**
	 * Load up the dictionary from the string representation
	 * 
	 * @param path
	 */
	public abstract void loadFromStringRepresentation(
			String path);

	/**
	 * @return
	 */
	public abstract Set<String> getKeys();

	/**
	 * @param key
	 */
	public abstract boolean isSet(String key);

	/**
	 * @param key
	 */
	public abstract boolean remove(String key);
	
	/**
	 * Narrows Object.clone. OptionsSection returns a section with its own map. TypedOptionsSection
	 * also copies its typed entries, but the typed objects themselves are shared with the
	 * original.
	 */
	public abstract PrimitiveDictionary clone();
	
	/**
	 * Compares content rather than identity. OptionsSection accepts any OptionsSection, while
	 * TypedOptionsSection returns false for anything that is not a TypedOptionsSection.
	 */
	public abstract boolean equivalent(PrimitiveDictionary other);
}
