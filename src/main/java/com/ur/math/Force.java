/*
 * Immutable force value stored in newtons, converted to and from pounds through the Unit factors.
 * Equality rounds both sides to float, and min and max pick between two instances by the stored
 * double.
 */
package com.ur.math;

@Deprecated
public class Force implements NumberValue
{
	public enum Unit
	{
		/**
		 * Pounds of force per newton; 10 N converts to about 2.248 lb.
		 */
		LB(0.224808943),
		N(1.0d);

		public static final Unit SI = N;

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

	public static final Force ZERO = new Force(0);

	private final double measureInSi;

	private Force(double measureInSi)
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
		// Scales by 101 and truncates toward zero, so 0.5 N hashes to 50 and anything between
		// -1/101 and 1/101 N hashes to 0.
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Requires the exact Force class; null or any other class yields false.
		if (obj == null || !Force.class.equals(obj.getClass())) return false;
		Force other = (Force)obj;
		// Narrows both amounts to float first, so doubles that differ only beyond float precision
		// compare equal.
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		return measureInSi + "N";
	}

	public static Force from(double measure, Unit unit)
	{
		return new Force(unit.unConvert(measure));
	}

	public static Force min(Force first, Force second)
	{
		// On a tie the second argument is returned.
		return first.measureInSi < second.measureInSi ? first : second;
	}

	public static Force max(Force first, Force second)
	{
		return first.measureInSi > second.measureInSi ? first : second;
	}
}
