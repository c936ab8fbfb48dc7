/*
 * Numeric view shared by the quantity types, exposing their stored amount as a float or a double.
 */
package com.ur.math;

@Deprecated
public interface NumberValue
{
	float asFloat();
	double asDouble();
}
