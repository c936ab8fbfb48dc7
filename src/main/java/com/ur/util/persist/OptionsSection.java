package com.ur.util.persist;

import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A section of the main options map. Holds a map of options, which are
 * accessible by the key.
 * 
 * Loaders always need to account for missing values. For this reason the
 * getX methods all take a defaultValue, which is used if there is no relevant
 * key found. We do not intentionally throw exceptions from here, hence missing
 * and/or wrong values SHOULD be gracefully assigned default values.
 */
public class OptionsSection implements Iterable<Map.Entry<String, String>>,
		Dictionary, Cloneable {

	// ~ Static fields/initializers |
	// =============================================================================================

	/**
	 * Splits a string that notionally contains an array. If it contains 1d
	 * arrays, these are denoted with []. Entries may also be the literal null.
	 */
	private static final Pattern ARRAY_PATTERN = Pattern
			.compile("null|\\[[^\\]]*\\]");

	/** When we write an option to the file, this is what we use to do it */
	private static final String ASSIGNMENT_SEPARATOR = " = ";

	/** When we have multiple items in an array, how do we separate them */
	private static final String SEPARATOR = ", ";

	/**
	 * A comma, any backslashes and a space inside a string array item. It is written
	 * with one more backslash, so that it does not read as a SEPARATOR.
	 */
	private static final Pattern SEPARATOR_IN_ITEM = Pattern.compile(",(\\\\*) ");

	/** The written form of SEPARATOR_IN_ITEM, read back by dropping that backslash. */
	private static final Pattern ESCAPED_SEPARATOR_IN_ITEM = Pattern.compile(",\\\\(\\\\*) ");

	// ~ Instance fields |
	// ===========================================================================================================

	protected final Map<String, String> keyToValues;

	public OptionsSection() {
		super();
		// Insertion order is kept, so save writes keys in the order they were first set.
		this.keyToValues = new LinkedHashMap<String, String>();
	}

	/**
	 * Class constructor with an existing map, whose entries are copied into
	 * this section.
	 * 
	 * @param map
	 */
	public OptionsSection(Map<String, String> map) {
		super();
		this.keyToValues = new LinkedHashMap<String, String>();
		// The entries are copied, so later changes to the given map do not reach this section.
		for (String key : map.keySet()) {
			this.keyToValues.put(key, map.get(key));
		}
	}

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * @return A sane clone
	 */
	@Override
	public OptionsSection clone() {
		// The values are Strings, so the new map gives a clone that changes independently of this
		// one.
		return new OptionsSection(this.keyToValues);
	}

	/**
	 * Set the boolean value with the given key
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void setBoolean(String key, boolean value) {
		this.keyToValues.put(key, Boolean.toString(value));
	}

	/**
	 * Get the current value for the given key
	 * 
	 * @param key
	 * @return
	 */
	private String getValue(String key) {
		if (this.keyToValues.containsKey(key)) {
			return (this.keyToValues.get(key));
		} else {
			// An absent key becomes "". Every typed getter then fails to parse it and returns its
			// default, while getString(key) returns "".
			return ("");
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			String value = getValue(key);
			// Text without true or false gives the default, rather than the false that
			// Boolean.parseBoolean returns for any other text.
			if (StringUtils.containsAnyIgnoreCase(value, "true", "false") == false) {
				return defaultValue;
			}
			return Boolean.parseBoolean(value);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setInt(String key, int value) {
		this.keyToValues.put(key, Integer.toString(value));
	}

	@Override
	public int getInt(String key, int defaultValue) {
		try {
			String value = getValue(key);
			// Text that is empty, not an integer, or out of range (for example "3000000000")
			// throws here, and the catch returns the default.
			return Integer.parseInt(value);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setDouble(String key, double value) {
		this.keyToValues.put(key, Double.toString(value));
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		try {
			String value = getValue(key);
			return PrimitiveUtils.parseDouble(value, defaultValue);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setEnum(String key, Enum<?> enumeration) {
		try {
			// A null enumeration throws on name(). The catch then removes the key, so setting null
			// clears the entry.
			this.keyToValues.put(key, enumeration.name());
		} catch (Exception ex) {
			// oh well, remove it
			this.keyToValues.remove(key);
		}
	}

	@Override
	public <T extends Enum<T>> T getEnum(String key, Class<T> type,
			T defaultValue) {
		try {
			String value = getValue(key);
			// Enum.valueOf needs the exact, case-sensitive constant name. "" or an unknown name
			// gives the default.
			return Enum.valueOf(type, value);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setLong(String key, long value) {
		this.keyToValues.put(key, Long.toString(value));
	}

	@Override
	public long getLong(String key, long defaultValue) {
		try {
			String value = getValue(key);
			return Long.parseLong(value);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setFloat(String key, float value) {
		this.keyToValues.put(key, Float.toString(value));
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		try {
			String value = getValue(key);
			return Float.parseFloat(value);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setString(String key, String value) {
		// A value this check rejects removes the key instead of being stored. It then reads back
		// as the default.
		if (StringUtils.isNullOrOnlyWhitespace(value)) {
			this.keyToValues.remove(key);
		} else {
			this.keyToValues.put(key, value);
		}
	}

	/**
	 * Returns "" rather than null for an absent key.
	 */
	public String getString(String key) {
		return getValue(key);
	}

	/**
	 * @see com.ur.util.persist.PrimitiveDictionary#getString(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public String getString(String key, String defaultValue) {
		if (this.keyToValues.containsKey(key)) {
			return getValue(key);
		} else {
			return defaultValue;
		}
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setUUID(java.lang.String, java.util.UUID)
	 */
	@Override
	public void setUUID(String key, UUID value) {
		// A null UUID clears the key.
		if (value == null) {
			this.keyToValues.remove(key);
		} else {
			this.keyToValues.put(key, value.toString());
		}
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setArrayOfFloatArrays(java.lang.String,
	 *      float[][])
	 */
	@Override
	public void setArrayOfFloatArrays(String key, float[][] value) {
		// A null or empty outer array clears the key, so an empty array is never stored.
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			List<String> arrayStrings = new ArrayList<String>();
			for (float[] each : value) {
				if (each == null) {
					// A null row is kept as null. The reader's pattern accepts the literal null in
					// its place.
					arrayStrings.add(null);
				} else {
					// Each row is bracketed, and setArray brackets the whole, giving text shaped
					// like [[a, b], null, [c]].
					arrayStrings.add("["
							+ StringUtils.joinStringsWith(SEPARATOR, each)
							+ "]");
				}
			}
			setArray(key, StringUtils.joinStringsWith(SEPARATOR,
					arrayStrings.toArray()));
		}
	}

	/**
	 * @see com.ur.util.persist.Dictionary#setArrayOfDoubleArrays(java.lang.String,
	 *      double[][])
	 */
	@Override
	public void setArrayOfDoubleArrays(String key, double[][] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			List<String> arrayStrings = new ArrayList<String>();
			for (double[] each : value) {
				if (each == null) {
					arrayStrings.add(null);
				} else {
					arrayStrings.add("["
							+ StringUtils.joinStringsWith(SEPARATOR, each)
							+ "]");
				}
			}
			setArray(key, StringUtils.joinStringsWith(SEPARATOR,
					arrayStrings.toArray()));
		}
	}

	@Override
	public UUID getUUID(String key, UUID defaultUUID) {
		if (this.keyToValues.containsKey(key)) {
			try {
				return UUID.fromString(this.keyToValues.get(key));
			} catch (Exception e) {
				return defaultUUID;
			}
		} else {
			return defaultUUID;
		}
	}

	/**
	 * @see com.ur.util.persist.Dictionary#getArrayOfFloatArrays(java.lang.String,
	 *      float[][])
	 */
	@Override
	public float[][] getArrayOfFloatArrays(String key, float[][] defaultValue) {
		try {
			String value = this.keyToValues.get(key);
			// Only the outer brackets from setArray must go. The pattern then takes each bracketed
			// row or null as one match and skips the separators between them.
			value = StringUtils.trimStartAndEnd("[", "]", value);
			List<float[]> result = new ArrayList<float[]>();
			Matcher arrayMatcher = ARRAY_PATTERN.matcher(value);
			while (arrayMatcher.find()) {
				String arrayAsString = arrayMatcher.group();
				result.add(arrayAsString.equals("null") ? null : PrimitiveUtils.parseFloatArray(this
						.getArray(arrayAsString)));
			}
			// If nothing matches, this returns a zero-length array, not defaultValue.
			return result.toArray(new float[0][]);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	/**
	 * @see com.ur.util.persist.Dictionary#getArrayOfDoubleArrays(java.lang.String,
	 *      double[][])
	 */
	@Override
	public double[][] getArrayOfDoubleArrays(String key, double[][] defaultValue) {
		try {
			String value = this.keyToValues.get(key);
			value = StringUtils.trimStartAndEnd("[", "]", value);
			List<double[]> result = new ArrayList<double[]>();
			Matcher arrayMatcher = ARRAY_PATTERN.matcher(value);
			while (arrayMatcher.find()) {
				String arrayAsString = arrayMatcher.group();
				result.add(arrayAsString.equals("null") ? null : PrimitiveUtils.parseDoubleArray(this
						.getArray(arrayAsString)));
			}
			return result.toArray(new double[0][]);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setStringArray(String key, String value[]) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			String[] escaped = new String[value.length];
			for (int i = 0; i < value.length; i++) {
				// Adds one backslash after any comma that is followed by backslashes and a space.
				// For example, "a, b" is stored as "a,\ b" and "a,\ b" as "a,\\ b", so no item
				// contains SEPARATOR.
				escaped[i] = value[i] == null ? null : SEPARATOR_IN_ITEM.matcher(value[i]).replaceAll(",\\\\$1 ");
			}
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, escaped));
		}
	}

	@Override
	public String[] getStringArray(String key, String[] defaultValue) {
		try {
			String[] resultAsArray = getArrayForKey(key);
			for (int i = 0; i < resultAsArray.length; i++) {
				if (resultAsArray[i] != null) {
					// Unescaping must run after the split, or restored commas would split items
					// apart. It drops exactly one backslash: "a,\ b" becomes "a, b".
					resultAsArray[i] = ESCAPED_SEPARATOR_IN_ITEM.matcher(resultAsArray[i]).replaceAll(",$1 ");
				}
			}
			return (resultAsArray);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public void setDoubleArray(String key, double[] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
		}
	}

	@Override
	public void setIntArray(String key, int[] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
		}
	}

	@Override
	public void setLongArray(String key, long[] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
		}
	}

	@Override
	public void setFloatArray(String key, float[] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
		}
	}

	/**
	 * @param key
	 * @param arrayValue
	 */
	private void setArray(String key, String arrayValue) {
		// Every array value is stored wrapped in brackets, and getArray strips them again.
		this.keyToValues.put(key, "[" + arrayValue + "]");
	}

	@Override
	public void setBooleanArray(String key, boolean[] value) {
		if (value == null || value.length == 0) {
			this.keyToValues.remove(key);
		} else {
			setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
		}
	}

	@Override
	public double[] getDoubleArray(String key, double[] defaultValue) {
		try {
			String[] resultAsArray = getArrayForKey(key);
			return PrimitiveUtils.parseDoubleArray(resultAsArray);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public int[] getIntArray(String key, int[] defaultValue) {
		try {
			String[] resultAsArray = getArrayForKey(key);
			return PrimitiveUtils.parseIntegerArray(resultAsArray);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public long[] getLongArray(String key, long[] defaultValue) {
		try {
			String[] resultAsArray = getArrayForKey(key);
			return PrimitiveUtils.parseLongArray(resultAsArray);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	@Override
	public float[] getFloatArray(String key, float[] defaultValue) {
		try {
			String[] resultAsArray = getArrayForKey(key);
			return PrimitiveUtils.parseFloatArray(resultAsArray);
		} catch (Exception ex) {
			// Maybe we fail on the parse
			return defaultValue;
		}
	}

	/**
	 * @param key
	 * @return
	 */
	private String[] getArrayForKey(String key) {
		String value = this.keyToValues.get(key);
		return getArray(value);
	}

	/** @param value */
	private String[] getArray(String value) {
		String[] result;
		// For an absent key, value is null and trim() throws. The array getters rely on their
		// catch to turn that into the default.
		value = StringUtils.trimStartAndEnd("[", "]", value.trim());
		// A stored "[]" gives an empty array, not the default.
		if (value.isEmpty()) {
			result = new String[0];
		} else {
			// Items are split on ", " exactly. Text such as "1,2" without the space stays one
			// item.
			result = StringUtils.split(SEPARATOR, value);
			preserveNullValues(result);
		}
		return result;
	}

	@Override
	public boolean[] getBooleanArray(String key, boolean[] defaultValue) {
		if (this.keyToValues.containsKey(key)) {
			try {
				String[] resultAsArray = getArrayForKey(key);
				for (String each : resultAsArray) {
					// A null item, from the literal null, throws on trim() and so gives the
					// default. Every item must pass the check, or the whole default is returned.
					if (StringUtils.containsAnyIgnoreCase(each.trim(), "true",
							"false") == false) {
						return defaultValue;
					}
				}
				return (PrimitiveUtils.parseBooleanArray(resultAsArray));
			} catch (Exception ex) {
				// Maybe we fail on the parse
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Iterate over the array and "fix" any part that contains "null" to
	 * actually be null (versus the string "null") and preserve it in the
	 * result. It will reduce errors elsewhere.
	 * 
	 * @param result
	 *            The result that we are going to read out
	 */
	private void preserveNullValues(String[] result) {
		for (int i = 0; i < result.length; i++) {
			// Any item whose text is exactly null becomes null, including a string item that
			// really was "null".
			if (result[i].equals("null")) {
				// force reset the value to true null
				result[i] = null;
			}
		}
	}

	/**
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		// This is a live view of the map. Removing through the iterator removes the entry, and
		// changing the section while iterating throws ConcurrentModificationException.
		return this.keyToValues.entrySet().iterator();
	}

	/**
	 * Iterate over the keys in this option section
	 * 
	 * @return
	 */
	public Iterator<String> keyIterator() {
		return this.keyToValues.keySet().iterator();
	}

	/**
	 * Save out this section
	 * 
	 * @param writer
	 */
	public void save(Writer writer) {
		try {
			for (String each : this.keyToValues.keySet()) {
				// Each entry is written as one "key = value" line. A key containing " = " or a
				// value containing a line break will not read back as written.
				writer.write(each + ASSIGNMENT_SEPARATOR
						+ this.keyToValues.get(each) + "\n");
			}
		} catch (IOException ex) {
			Log.error("Unable to persist options: ", ex);
		}
	}

	/**
	 * Load up the section by appending what we read in, if it is in the correct
	 * format.
	 * 
	 * @param reader
	 */
	public void load(Reader reader) {
		BufferedReader bufferedReader = null;
		if (reader instanceof BufferedReader) {
			bufferedReader = (BufferedReader) reader;
		} else {
			bufferedReader = new BufferedReader(reader);
		}
		try {
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// A blank line ends the section, and that line is consumed. This lets Options.load
				// continue with the next header.
				if (line.trim().isEmpty()) {
					break; // end of section
				} else if (line.startsWith("#")) {
					// a comment
					continue;
				}
				// A limit of 2 keeps any later " = " inside the value. The key is used untrimmed.
				String[] split = line.split(ASSIGNMENT_SEPARATOR, 2);
				if (split.length < 2) {
					// not in the correct format
					continue;
				}
				// A repeated key overwrites the earlier value but keeps the earlier key's position
				// in the order.
				this.keyToValues.put(split[0],
						StringUtils.trimCommentAway(split[1]));
			}
		} catch (Exception ex) {
			// Entries read before a failure are kept. The failure is only logged.
			Log.error("Failed to load options from reader", ex);
		}
		// The reader is left open; closing it is up to the caller
	}

	/**
	 * Retrieve all the keys in this section
	 * 
	 * @return
	 */
	@Override
	public Set<String> getKeys() {
		// This is a copy, so changing it does not affect the section.
		return new LinkedHashSet<String>(this.keyToValues.keySet());
	}

	/**
	 * Interpret the representation. This should be a string produced by this or
	 * OptionsSection.
	 * 
	 * @param representation
	 */
	@Override
	public void loadFromStringRepresentation(String representation) {
		// Entries are added or overwritten, never cleared. Reading stops at the first blank line,
		// and lines without " = " are skipped.
		BufferedReader reader = new BufferedReader(new StringReader(
				representation));
		this.load(reader);
	}

	/**
	 * Is the given key set?
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public boolean isSet(String key) {
		return this.keyToValues.containsKey(key);
	}

	/**
	 * Remove a key from this dictionary
	 * 
	 * @param key
	 */
	@Override
	public boolean remove(String key) {
		if (this.keyToValues.containsKey(key)) {
			this.keyToValues.remove(key);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean equivalent(PrimitiveDictionary other) {
		// Any OptionsSection subclass is accepted, but only the string maps are compared. Map
		// equality ignores key order.
		boolean same = other instanceof OptionsSection;
		if (same) {
			OptionsSection options = (OptionsSection) other;
			same = this.keyToValues.equals(options.keyToValues);
		}
		return same;
	}
}
