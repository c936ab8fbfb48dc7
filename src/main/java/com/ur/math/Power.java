/*
 * Immutable power value stored in watts. from and getIn pass through the single Unit, equality
 * rounds to float, and min and max choose by the stored double.
 */
package com.ur.math;

@Deprecated
public class Power implements NumberValue
{
	public enum Unit
	{
		/**
		 * Watts are the only unit, with factor 1, so from and getIn return the amount unchanged.
		 */
		W(1.0d);

		public static final Unit SI = W;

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

	public static final Power ZERO = new Power(0);

	private final double measureInSi;

	private Power(double measureInSi)
	{
		this.measureInSi = measureInSi;
	}

	public double getIn(Unit unit)
	{
		return unit.convert(measureInSi);
	}

	@Override
	public float asFloat()
	{
		return (float)measureInSi;
	}

	@Override
	public double asDouble()
	{
		return measureInSi;
	}

	@Override
	public int hashCode()
	{
		// Scales by 101 and truncates toward zero, so 2.0 W hashes to 202.
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !Power.class.equals(obj.getClass())) return false;
		Power other = (Power)obj;
		// Compares after narrowing to float, so near-identical doubles are equal.
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		return measureInSi + "W";
	}

	public static Power from(double measure, Unit unit)
	{
		return new Power(unit.unConvert(measure));
	}

	public static Power min(Power first, Power second)
	{
		// On a tie the second argument is returned; max behaves the same way.
		return first.measureInSi < second.measureInSi ? first : second;
	}

	public static Power max(Power first, Power second)
	{
		return first.measureInSi > second.measureInSi ? first : second;
	}
}
