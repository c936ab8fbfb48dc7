/*
 * Immutable angle stored in radians, with unit conversion, addition, subtraction, ordering and
 * wrapping into one turn. Instances come only from from and the constants; plus, minus and
 * normalized return new instances or this, and never change state.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class Angle implements NumberValue
{
	public static enum Unit
	{
		RADIANS(1.0d),
		/**
		 * Degrees per radian, 180/π; converting π radians gives 180.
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

	public static final Angle ZERO = new Angle(0.0d);

	public static final Angle HALF_REVOLUTION = new Angle(Math.PI);
	/**
	 * Derived from HALF_REVOLUTION, so it holds 2π radians.
	 */
	public static final Angle WHOLE_REVOLUTION = new Angle(2 * HALF_REVOLUTION.asDouble());

	private final static double TWO_PI = 2 * Math.PI;

	private final double amountInSI;

	private Angle(double amountInSI)
	{
		this.amountInSI = amountInSI;
	}

	public boolean isLargerThan(Angle other)
	{
		return amountInSI > other.amountInSI;
	}

	public double getIn(Unit unit)
	{
		return unit.convert(amountInSI);
	}

	public Angle plus(Angle other)
	{
		// A zero operand returns this same instance instead of allocating an equal one.
		if (other.amountInSI == 0) return this;
		return new Angle(amountInSI + other.amountInSI);
	}

	public Angle minus(Angle other)
	{
		if (other.amountInSI == 0) return this;
		return new Angle(amountInSI - other.amountInSI);
	}

	public Angle normalized()
	{
		// Amounts already in [0, 2π) are returned unchanged.
		if (amountInSI >= 0 && amountInSI < TWO_PI)
		{
			return this;
		}

		// Java's % keeps the sign of the dividend: -π/2 % 2π is -π/2, which the next step shifts
		// by 2π to 3π/2, and 5π % 2π is π.
		double angleBetweenMinusTwoPiAndTwoPi = amountInSI % TWO_PI;

		double angleBetweenZeroAndTwoPi = angleBetweenMinusTwoPiAndTwoPi >= 0.0d
			? angleBetweenMinusTwoPiAndTwoPi
			: angleBetweenMinusTwoPiAndTwoPi + TWO_PI;

		return new Angle(angleBetweenZeroAndTwoPi);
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
		return other instanceof Angle && amountInSI == ((Angle)other).amountInSI;
	}

	@Override
	public String toString()
	{
		// Prints degrees with one decimal, so π radians shows as 180.0°.
		return String.format("%.1f°", getIn(Unit.DEGREES));
	}

	public static Angle from(double amount, Unit unit)
	{
		return new Angle(unit.unConvert(amount));
	}
}
