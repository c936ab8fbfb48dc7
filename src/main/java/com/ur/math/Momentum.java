/*
 * Immutable linear momentum stored in kilogram metres per second, convertible to pound-inches per
 * second. create is the only way in from outside, toUnit reads a value back in a chosen unit, and
 * equality rounds both sides to float.
 */
package com.ur.math;

/** Object representing linear momentum
 *
 */
@Deprecated
public final class Momentum implements NumberValue
{
	public enum Unit
	{
		/**
		 * Pound-inches per second per SI unit: pounds per kilogram times inches per metre.
		 */
		LBS_INCHES_PER_SECOND(86.79621301166199),
		KG_METERS_PER_SECOND(1.0d);

		public static final Unit SI = KG_METERS_PER_SECOND;

		Unit(double multiplySiMeasureBy)
		{
			this.toUnit = multiplySiMeasureBy;
		}

		private final double toUnit;

		private double convert(double measureInSi)
		{
			return measureInSi * toUnit;
		}

		private double unConvert(double measureInUnit)
		{
			return measureInUnit / toUnit;
		}
	}

	/**
	 * Built through create with the SI factor 1, so unConvert leaves 0.0 unchanged.
	 */
	public final static Momentum ZERO = Momentum.create(0.0d, Unit.SI);

	private final double measureInSi;

	private Momentum(double measure)
	{
		this.measureInSi = measure;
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

	public double toUnit(Unit desiredUnit)
	{
		return desiredUnit.convert(measureInSi);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !Momentum.class.equals(obj.getClass())) return false;
		final Momentum other = (Momentum)obj;
		// Float-rounded comparison, so doubles that differ only below float precision are equal.
		return this.asFloat() == other.asFloat();
	}

	@Override
	public int hashCode()
	{
		// Scales by 97 and truncates, so 1.0 kg m/s hashes to 97.
		return (int)(measureInSi * 97.0d);
	}

	@Override
	public String toString()
	{
		// Always prints the SI amount and unit.
		return this.measureInSi + " kg m/s";
	}

	public static Momentum create(double value, Momentum.Unit unit)
	{
		return new Momentum(unit.unConvert(value));
	}
}
