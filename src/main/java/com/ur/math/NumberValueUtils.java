/*
 * Static helpers that order two values of the same NumberValue type by comparing their double
 * amounts directly, with no float rounding.
 */
package com.ur.math;

public class NumberValueUtils
{
	public static <T extends NumberValue> boolean isGreaterThan(T left, T right)
	{
		return left.asDouble() > right.asDouble();
	}

	public static <T extends NumberValue> boolean isLesserThan(T left, T right)
	{
		return left.asDouble() < right.asDouble();
	}

	/**
	 * Inclusive at exact double equality only; amounts that equals would treat as float-equal but
	 * that differ as doubles are not covered.
	 */
	public static <T extends NumberValue> boolean isLesserThanOrEqual(T left, T right)
	{
		return left.asDouble() <= right.asDouble();
	}
}
