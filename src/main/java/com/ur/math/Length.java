/*
 * Immutable length stored in metres, with unit conversion, arithmetic, ordering and min/max. Every
 * arithmetic method returns a new instance; equality, isZero and the or-equal comparisons rest on
 * float-rounded equality, while strict comparisons use the double.
 */
package com.ur.math;

@Deprecated
public final class Length implements NumberValue
{
	public enum Unit
	{
		/**
		 * Units per metre; 0.5 m converts to 500 mm or about 19.685 inches.
		 */
		INCH(39.3701),
		MM(1000.0d),
		M(1.0d);

		public static final Unit SI = M;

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

	public static final Length ZERO = new Length(0);
	public static final Length INFINITE = new Length(Double.POSITIVE_INFINITY);

	private final double measureInSi;

	private Length(double measureInSi)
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

	public Length minus(Length toSubtract)
	{
		return new Length(measureInSi - toSubtract.measureInSi);
	}

	public Length plus(Length toAdd)
	{
		return new Length(measureInSi + toAdd.measureInSi);
	}

	public Length negated()
	{
		return new Length(-this.measureInSi);
	}

	public Length times(double factor)
	{
		return new Length(measureInSi * factor);
	}

	public Length abs()
	{
		// Returns this when the amount is non-negative, so ZERO.abs() is ZERO itself.
		return this.measureInSi >= 0.0d ? this : new Length(Math.abs(measureInSi));
	}

	public boolean isLessThan(Length other)
	{
		return measureInSi < other.measureInSi;
	}

	public boolean isLessThanOrEqualTo(Length other)
	{
		// The equality half uses float-rounded equals, so two amounts whose doubles differ
		// slightly but round to the same float also pass.
		return isLessThan(other) || this.equals(other);
	}

	public boolean isGreaterThan(Length other)
	{
		return measureInSi > other.measureInSi;
	}

	public boolean isGreaterThanOrEqualTo(Length other)
	{
		return isGreaterThan(other) || this.equals(other);
	}

	public boolean isZero()
	{
		// Uses float-rounded equality with ZERO, so a tiny amount such as 1e-50 m narrows to 0f
		// and counts as zero.
		return this.equals(ZERO);
	}

	@Override
	public int hashCode()
	{
		return (int)(measureInSi * 101.0d);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !Length.class.equals(obj.getClass())) return false;
		Length other = (Length)obj;
		return asFloat() == other.asFloat();
	}

	@Override
	public String toString()
	{
		// Always prints the SI amount followed by "m", whatever unit built it.
		return measureInSi + " " + Unit.SI.name().toLowerCase();
	}

	public static Length from(double measure, Unit unit)
	{
		return new Length(unit.unConvert(measure));
	}

	public static Length min(Length first, Length second)
	{
		// On a tie isLessThan is false, so the second argument is returned; max behaves the same
		// way.
		return first.isLessThan(second) ? first : second;
	}

	public static Length max(Length first, Length second)
	{
		return first.isGreaterThan(second) ? first : second;
	}
}
