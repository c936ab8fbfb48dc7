/*
 * Immutable duration stored in seconds, with a millisecond unit. from divides by the unit factor,
 * getIn multiplies by it, equality compares float-rounded seconds, and min and max select by the
 * stored double.
 */
package com.ur.math;

@Deprecated
public class Time implements NumberValue
{
	public enum Unit
	{
		SECONDS(1.0d),
		/**
		 * Milliseconds per second; 1.5 s converts to 1500 ms.
		 */
		MILLI_SECONDS(1000.0d);

		public static final Unit SI = SECONDS;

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

	public static final Time ZERO = new Time(0);

	private final double measureInSi;

	private Time(double measureInSi)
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
		// Scales by 101 and truncates toward zero, so 0.25 s hashes to 25.
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !Time.class.equals(obj.getClass())) return false;
		Time other = (Time)obj;
		// Narrows both amounts to float before comparing, so tiny double differences are ignored.
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		return measureInSi + "s";
	}

	public static Time from(double measure, Unit unit)
	{
		// Converts to seconds by dividing: from(250, MILLI_SECONDS) stores 0.25.
		return new Time(unit.unConvert(measure));
	}

	public static Time min(Time first, Time second)
	{
		// When the two amounts are equal, the second argument is returned; max behaves the same
		// way.
		return first.measureInSi < second.measureInSi ? first : second;
	}

	public static Time max(Time first, Time second)
	{
		return first.measureInSi > second.measureInSi ? first : second;
	}
}
