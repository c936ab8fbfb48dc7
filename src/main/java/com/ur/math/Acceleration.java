/*
 * Immutable acceleration value stored as metres per second squared. The Unit enum scales between
 * that SI amount and other units: from turns a unit amount into an instance, and getIn reads it
 * back in any unit.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class Acceleration implements NumberValue
{
	public enum Unit
	{
		/**
		 * Each factor multiplies an SI amount to give the unit's amount; for example, 2 m/s²
		 * becomes 2000 mm/s².
		 */
		MM_S2(1000.0),
		INCH_S2(39.3701),
		SI(1.0);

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

	public static final Acceleration ZERO = new Acceleration(0.0d);
	public static final Acceleration INFINITE = new Acceleration(Double.POSITIVE_INFINITY);

	private final double amountInSI;

	private Acceleration(double amountInSI)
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
		// Compares the raw doubles exactly, so amounts built through different conversions can
		// differ by rounding; hashCode hashes the same double, so equal values get equal hashes.
		return other instanceof Acceleration && amountInSI == ((Acceleration)other).amountInSI;
	}

	@Override
	public String toString()
	{
		// Always prints the SI amount with one decimal, whatever unit was used to build it.
		return String.format("%.1f m/s²", getIn(Unit.SI));
	}

	public static Acceleration from(double amount, Unit unit)
	{
		// Divides by the unit factor, so from(500, MM_S2) stores 0.5 m/s².
		return new Acceleration(unit.unConvert(amount));
	}
}
