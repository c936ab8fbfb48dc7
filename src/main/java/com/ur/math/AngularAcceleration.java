/*
 * Immutable angular acceleration stored as an SI amount, with radian and degree units. from
 * converts a unit amount into the stored value, getIn converts it back, and equality and hashing
 * use the exact stored double.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class AngularAcceleration implements NumberValue
{
	public enum Unit
	{
		RADIANS(1.0d),
		/**
		 * Degrees per radian, 180/π, used as the multiplier from the SI amount.
		 */
		DEGREES(57.29577951308232d);

		public static final Unit SI = RADIANS;

		private final double fromSiToUnit;

		Unit(double fromSiToUnit)
		{
			this.fromSiToUnit = fromSiToUnit;
		}

		double convert(double measureInSi)
		{
			return measureInSi * fromSiToUnit;
		}

		double unConvert(double measureInUnit)
		{
			return measureInUnit / fromSiToUnit;
		}
	}

	public static final AngularAcceleration ZERO = new AngularAcceleration(0.0d);

	private final double amountInSI;

	private AngularAcceleration(double amountInSI)
	{
		this.amountInSI = amountInSI;
	}

	public double getIn(Unit unit)
	{
		return unit.convert(amountInSI);
	}

	public float asFloat()
	{
		return (float)amountInSI;
	}

	public double asDouble()
	{
		return amountInSI;
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(amountInSI).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof AngularAcceleration && amountInSI == ((AngularAcceleration)other).amountInSI;
	}

	@Override
	public String toString()
	{
		// Formats the amount converted to degrees with one decimal and a bare degree sign.
		return String.format("%.1f°", getIn(Unit.DEGREES));
	}

	public static AngularAcceleration from(double amount, Unit unit)
	{
		// Divides by the unit factor, so from(57.29577951308232, DEGREES) stores 1.0.
		return new AngularAcceleration(unit.unConvert(amount));
	}
}
