/*
 * Immutable mass value stored in kilograms, with a pound unit. from and getIn convert through the
 * Unit factor, equality compares float-rounded amounts, and min and max choose by the stored
 * double.
 */
package com.ur.math;

@Deprecated
public class Weight implements NumberValue
{
	public enum Unit
	{
		/**
		 * Pounds per kilogram; 2 kg converts to about 4.409 lb.
		 */
		LBS(2.20462262),
		KG(1.0d);

		public static final Unit SI = KG;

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

	public static final Weight ZERO = new Weight(0);

	private final double measureInSi;

	private Weight(double measureInSi)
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
		// Scales by 101 and truncates, so 3.0 kg hashes to 303.
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !Weight.class.equals(obj.getClass())) return false;
		Weight other = (Weight)obj;
		// Float-rounded comparison, so doubles that agree to float precision are equal.
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		return measureInSi + "kg";
	}

	public static Weight from(double measure, Unit unit)
	{
		// Divides by the factor, so from(2.20462262, LBS) stores 1.0 kg.
		return new Weight(unit.unConvert(measure));
	}

	public static Weight min(Weight first, Weight second)
	{
		// Ties return the second argument, as max does.
		return first.measureInSi < second.measureInSi ? first : second;
	}

	public static Weight max(Weight first, Weight second)
	{
		return first.measureInSi > second.measureInSi ? first : second;
	}
}
