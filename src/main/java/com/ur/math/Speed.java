/*
 * Immutable linear speed stored in metres per second, with millimetre and inch conversions through
 * Unit. from divides by a unit factor and getIn multiplies, equality rounds both sides to float,
 * and min and max pick by the stored double.
 */
package com.ur.math;

@Deprecated
public class Speed implements NumberValue
{
	public enum Unit
	{
		/**
		 * Units per metre per second: 0.25 m/s converts to 250 mm/s or about 9.84 in/s.
		 */
		MM_S(1000.0),
		INCH_S(39.3701),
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

	public static final Speed ZERO = new Speed(0);
	public static final Speed INFINITE = new Speed(Double.POSITIVE_INFINITY);


	private final double measureInSi;

	private Speed(double measureInSi)
	{
		this.measureInSi = measureInSi;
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

	public double getIn(Unit unit)
	{
		return unit.convert(measureInSi);
	}

	@Override
	public int hashCode()
	{
		// Scales by 101 and truncates, so 1.5 m/s hashes to 151.
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only an exact Speed instance can be equal; null gives false.
		if (obj == null || !Speed.class.equals(obj.getClass())) return false;
		Speed other = (Speed)obj;
		// Doubles that round to the same float count as equal.
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		return measureInSi + "m/s";
	}

	public static Speed from(double measure, Unit unit)
	{
		return new Speed(unit.unConvert(measure));
	}

	public static Speed min(Speed first, Speed second)
	{
		// Ties return the second argument, as max does.
		return first.measureInSi < second.measureInSi ? first : second;
	}

	public static Speed max(Speed first, Speed second)
	{
		return first.measureInSi > second.measureInSi ? first : second;
	}
}
