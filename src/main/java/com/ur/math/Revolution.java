package com.ur.math;

import com.ur.lang.Defense;
import com.ur.lang.HashCodeBuilder;

/** This class represents a number of revolutions and an additional partial revolution offset (always between 0 and two PI)
  * Please use this class if you want to use revolutions.
  */
public final class Revolution
{
	private final static double PI2 = 2 * Math.PI;

	///The number of full revolutions represented by this object.
	private final int revolutions;

	///The offset of this revolution in radians. It is guaranteed to be between 0 and two PI
	private final double offset;

	/** Builds 0 revolution object
      */
	public Revolution()
	{
		this.revolutions = 0;
		this.offset = 0.0;
	}

	/** Copy Constructor
      * @param x The revolution to copy
      */
	public Revolution(Revolution x)
	{
		this.offset = x.offset;
		this.revolutions = x.revolutions;
	}

	/** Builds a <code>Revolution</code> object from an angle.
      * @param angle an angle in radian
      * @post <code>getOffsetAngle() >= 0 && getOffsetAngle() < PI2</code>
      */
	public Revolution(double angle)
	{
		Defense.isCondition(!Double.isNaN(angle), "Cannot convert NaN");
		Defense.isCondition(!Double.isInfinite(angle), "Angle cannot be infinite");
		// Keeps the whole-revolution count within int range before the cast below.
		Defense.isCondition(Math.abs(angle) / PI2 < Integer.MAX_VALUE, "Angle is too large: " + angle);
		// The cast truncates toward zero, so negative angles leave a negative offset here.
		int revolutions = (int)(angle / PI2);

		double offset = angle - revolutions * PI2;
		// Borrows one revolution to bring the offset into [0, 2π). For example, -1 rad becomes -1
		// rev plus about 5.283 rad.
		if (offset < 0.0)
		{
			revolutions--;
			offset = offset + PI2;
		}

		this.offset = offset;
		this.revolutions = revolutions;
	}

	/** Builds a <code>Revolution</code> object from a number of complete revolutions and an additional angle in radian.
      * If this offset is bigger than two PI or less that zero than the correct re-normalization is done.
      * @param revolutions The number of complete revolutions
      * @param offset An additional angle in radian
      */
	public Revolution(int revolutions, double offset)
	{
		if (offset >= 0.0 && offset < PI2)
		{
			this.revolutions = revolutions;
			this.offset = offset;
		}
		else
		{
			// Out-of-range offsets are split into whole turns and a remainder, so (2, 7.0) becomes
			// (3, about 0.717).
			Revolution normalized = new Revolution(offset);
			this.revolutions = revolutions + normalized.getRevolutions();
			this.offset = normalized.getOffsetAngle();
		}
	}

    ///@return The total amount of angle represented by this revolution
	public double getTotalAngle()
	{
		return revolutions * PI2 + offset;
	}

    ///@return the number of complete revolutions
	public int getRevolutions()
	{
		return revolutions;
	}

    ///@return An angle between 0 and two PI
	public double getOffsetAngle()
	{
		return offset;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Revolution)
		{
			Revolution r = (Revolution)o;
			// Revolution counts must match exactly, while offsets within 1e-5 rad count as equal.
			return r.getRevolutions() == getRevolutions() && epsilonEqual(r.getOffsetAngle(), getOffsetAngle());
		}
		else
		{
			return false;
		}
	}

	/** Checks if the revolution equals another with an epsilon offset. */
	public boolean epsilonEquals(Revolution other, double epsilon)
	{
		// Also accepts pairs that straddle a revolution boundary, e.g. (1 rev, 0.000001) and (0
		// rev, 2π - 0.000001).
		return (other.getRevolutions() == getRevolutions()
				&& epsilonEqual(other.getOffsetAngle(), getOffsetAngle(), epsilon))
				|| (other.getRevolutions() == getRevolutions() - 1 && epsilonEqual(other.getOffsetAngle(),
                                                                                   getOffsetAngle() + PI2, epsilon))
				|| (other.getRevolutions() - 1 == getRevolutions() && epsilonEqual(other.getOffsetAngle() + PI2,
                                                                                   getOffsetAngle(), epsilon));
	}

	private static final double EPSILON = 1e-5;

	private boolean epsilonEqual(double a, double b)
	{
		return epsilonEqual(a, b, EPSILON);
	}

	private boolean epsilonEqual(double a, double b, double epsilon)
	{
		return Math.abs(a - b) <= epsilon;
	}

	@Override
	public int hashCode()
	{
		// Only revolutions are hashed because equals tolerates small offset differences, and
		// hashing the offset would split equal objects.
		return new HashCodeBuilder(4).append(revolutions).toHashCode();
	}

	@Override
	public String toString()
	{
		return "(" + revolutions + " rev, " + offset + " rad)";
	}
}
