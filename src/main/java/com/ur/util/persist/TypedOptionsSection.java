/*
 * Holds two stores side by side: the inherited string map, which the inherited getters, save and
 * load read and write, and a separate map of objects reached only through get, getObject and the
 * typed iterator. The private field shares the inherited field's name, so code here must write
 * super.keyToValues to reach the strings; inside OptionsSection the name always means the strings.
 * Each setter here first calls remove, so it clears the key from both maps before storing it in
 * one. Save writes only the string map, so typed objects are never written out.
 */
package com.ur.util.persist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An OptionsSection that additionally holds typed objects alongside the
 * primitive values. Setting a key of either kind removes any previous value
 * stored under that key.
 */
public class TypedOptionsSection extends OptionsSection implements TypedDictionary {

	// ~ Instance fields |
	// ===========================================================================================================

	private final Map<String, Object> keyToValues;

	// ~ Constructor |
	// =======================================================================================================================

	/**
	 * Class constructor.
	 */
	public TypedOptionsSection() {
		super();
		this.keyToValues = new LinkedHashMap<String, Object>();
	}

	/**
	 * Class constructor. Takes a general OptionsSection and copies from it.
	 * Useful for loads.
	 */
	public TypedOptionsSection(OptionsSection optionsSection) {
		super();
		this.keyToValues = new LinkedHashMap<String, Object>();
		// The static type is OptionsSection, so this copies only the string entries, even when the
		// argument is a TypedOptionsSection; the new section's object map starts empty.
		super.keyToValues.putAll(optionsSection.keyToValues);
	}

	/**
	 * @param map
	 * @param typedMap
	 */
	public TypedOptionsSection(Map<String, String> map, Map<String, Object> typedMap) {
		super(map);
		this.keyToValues = new LinkedHashMap<String, Object>();
		for (String key : typedMap.keySet()) {
			this.keyToValues.put(key, typedMap.get(key));
		}
	}

	/**
	 * @param typedMap
	 */
	public TypedOptionsSection(Map<String, Object> typedMap) {
		// Starts with an empty string map, so only the object entries are filled.
		this(new HashMap<>(), typedMap);
	}

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * @see com.ur.util.persist.OptionsSection#getKeys()
	 */
	@Override
	public Set<String> getKeys() {
		// A key found in both maps is listed once, and the two maps' insertion order is not kept.
		HashSet<String> keys = new HashSet<>();
		keys.addAll(this.keyToValues.keySet());
		keys.addAll(super.getKeys());
		return keys;
	}

	/**
	 * @see com.ur.util.persist.OptionsSection#isSet(java.lang.String)
	 */
	@Override
	public boolean isSet(String key) {
		return this.keyToValues.containsKey(key) || super.isSet(key);
	}

	@Override
	public boolean remove(String key) {
		// A non-null object removed from the typed map ends the call before the string map is
		// checked. An entry stored as null still leaves the typed map, but it returns null, so the
		// result comes from super.remove.
		return this.keyToValues.remove(key) != null || super.remove(key);
	}

	@Override
	public <T> T get(String key, T defaultValue, Class<T> type) {
		Object value = this.keyToValues.get(key);
		// A stored Integer asked for as Number is returned; asked for as String, or stored as
		// null, the default comes back.
		if (value != null && type.isAssignableFrom(value.getClass())) {
			return (T) value;
		} else {
			return defaultValue;
		}
	}

	@Override
	@Deprecated
	public Object getObject(String key) {
		return this.keyToValues.get(key);
	}

	@Override
	public void setObject(String key, Object value) {
		// Clears any string value under the key, so the inherited getters no longer see an old
		// primitive once an object replaces it.
		this.remove(key);
		this.keyToValues.put(key, value);
	}

	@Override
	public TypedOptionsSection clone() {
		// Both maps are copied into new maps, but the stored objects are the same references.
		return new TypedOptionsSection(super.keyToValues, this.keyToValues);
	}

	public Iterator<Map.Entry<String, String>> getPrimitivesIterator() {
		return super.iterator();
	}

	public Iterator<Map.Entry<String, Object>> getTypedIterator() {
		return this.keyToValues.entrySet().iterator();
	}

	@Override
	public boolean equivalent(PrimitiveDictionary other) {
		if (other instanceof TypedOptionsSection) {
			TypedOptionsSection options = (TypedOptionsSection) other;
			// Needs equal object maps by their equals and equal string maps; super.equivalent
			// passes the instanceof check already made here.
			return this.keyToValues.equals(options.keyToValues) && super.equivalent(other);
		}
		return false;
	}

	/**
	 * Set the callback
	 * 
	 * @param callback
	 */
	@Override
	public void setCallback(TypedDictionary.Callback callback) {
		// ignored
	}

	/**
	 * Set the boolean value with the given key
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void setBoolean(String key, boolean value) {
		// Clearing first means a key ends up only in the string map after any primitive setter.
		this.remove(key);
		super.setBoolean(key, value);
	}

	@Override
	public void setInt(String key, int value) {
		this.remove(key);
		super.setInt(key, value);
	}

	@Override
	public void setDouble(String key, double value) {
		this.remove(key);
		super.setDouble(key, value);
	}

	@Override
	public void setEnum(String key, Enum<?> enumeration) {
		this.remove(key);
		super.setEnum(key, enumeration);
	}

	@Override
	public void setLong(String key, long value) {
		this.remove(key);
		super.setLong(key, value);
	}

	@Override
	public void setFloat(String key, float value) {
		this.remove(key);
		super.setFloat(key, value);
	}

	/**
	 * A blank string makes super remove the key, so after this call the key is set in neither map.
	 */
	@Override
	public void setString(String key, String value) {
		this.remove(key);
		super.setString(key, value);
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setUUID(java.lang.String, java.util.UUID)
	 */
	@Override
	public void setUUID(String key, UUID value) {
		this.remove(key);
		super.setUUID(key, value);
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setArrayOfFloatArrays(java.lang.String,
	 *      float[][])
	 */
	@Override
	public void setArrayOfFloatArrays(String key, float[][] value) {
		this.remove(key);
		super.setArrayOfFloatArrays(key, value);
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setArrayOfDoubleArrays(java.lang.String,
	 *      double[][])
	 */
	@Override
	public void setArrayOfDoubleArrays(String key, double[][] value) {
		this.remove(key);
		super.setArrayOfDoubleArrays(key, value);
	}

	@Override
	public void setStringArray(String key, String value[]) {
		this.remove(key);
		// Null or empty arrays likewise end with the key unset, because the inherited setter
		// removes it instead of storing.
		super.setStringArray(key, value);
	}

	@Override
	public void setDoubleArray(String key, double[] value) {
		this.remove(key);
		super.setDoubleArray(key, value);
	}

	@Override
	public void setIntArray(String key, int[] value) {
		this.remove(key);
		super.setIntArray(key, value);
	}

	@Override
	public void setLongArray(String key, long[] value) {
		this.remove(key);
		super.setLongArray(key, value);
	}

	@Override
	public void setFloatArray(String key, float[] value) {
		this.remove(key);
		super.setFloatArray(key, value);
	}

	@Override
	public void setBooleanArray(String key, boolean[] value) {
		this.remove(key);
		super.setBooleanArray(key, value);
	}

}
