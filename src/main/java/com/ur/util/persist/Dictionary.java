package com.ur.util.persist;

import java.util.UUID;

/**
 * Interface for setting primitive values in dictionaries. Dictionaries can also store UUIDs, Enums, multi-dimentional
 * float and double arrays.
 */
public interface Dictionary extends PrimitiveDictionary {

	// ~ Methods |
	// ================================================================================================================================

	public abstract <T extends Enum<T>> T getEnum(String key, Class<T> type,
			T defaultValue);

	/**
	 * In OptionsSection, a missing key or text that does not parse as a UUID gives defaultUUID.
	 */
	public abstract UUID getUUID(String key, UUID defaultUUID);

	/**
	 * In OptionsSection, a null row is written as the literal null and reads back as a null row.
	 */
	public abstract float[][] getArrayOfFloatArrays(String key,
			float[][] defaultValue);

	public abstract double[][] getArrayOfDoubleArrays(String key,
			double[][] defaultValue);

	public abstract void setEnum(String key, Enum<?> enumeration);

	public abstract void setUUID(String key, UUID value);

	public abstract void setArrayOfFloatArrays(String key, float[][] value);

	public abstract void setArrayOfDoubleArrays(String key, double[][] value);

}
