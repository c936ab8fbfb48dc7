/*
 * Checks the unit-aware quantity types. Each is built from a number and a unit, read back in
 * another unit, compared and combined, and angles are also normalized. Revolution splits a total
 * angle into whole turns and an offset. Table-driven loops apply one assertion to every quantity
 * type.
 */
package com.ur.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class QuantitiesTest {

	private static final double PI = Math.PI;

	@Test
	public void valuesMadeInOneUnitAreReadInAnother() {
		// Each row holds the converted value and then the expected one, for example 1500 mm read
		// in metres gives 1.5.
		double[][] convertedAndExpected = {
			{ Angle.from(180, Angle.Unit.DEGREES).getIn(Angle.Unit.RADIANS), PI },
			{ Length.from(1500, Length.Unit.MM).getIn(Length.Unit.M), 1.5 },
			{ Length.from(1, Length.Unit.M).getIn(Length.Unit.INCH), 39.3701 },
			{ Acceleration.from(2000, Acceleration.Unit.MM_S2).getIn(Acceleration.Unit.INCH_S2), 2 * 39.3701 },
			{ AngularAcceleration.from(90, AngularAcceleration.Unit.DEGREES).getIn(AngularAcceleration.Unit.RADIANS), PI / 2 },
			{ Force.from(1, Force.Unit.LB).getIn(Force.Unit.N), 1 / 0.224808943 },
			{ Momentum.create(2, Momentum.Unit.SI).toUnit(Momentum.Unit.LBS_INCHES_PER_SECOND), 2 * 86.79621301166199 },
			{ Power.from(5, Power.Unit.W).getIn(Power.Unit.SI), 5 },
			{ Speed.from(250, Speed.Unit.MM_S).getIn(Speed.Unit.SI), 0.25 },
			{ Time.from(1500, Time.Unit.MILLI_SECONDS).getIn(Time.Unit.SECONDS), 1.5 },
			{ Weight.from(1, Weight.Unit.KG).getIn(Weight.Unit.LBS), 2.20462262 },
		};
		for (double[] each : convertedAndExpected) {
			// assertEquals takes the expected value first, hence each[1] before each[0], and
			// allows a difference of 1e-9.
			assertEquals(each[1], each[0], 1e-9);
		}
	}

	@Test
	public void equalQuantitiesAndTheirMinimaAndMaxima() {
		// Each pair is built in different units or from a constant, yet must be equal with equal
		// hash codes, so equality follows the amount and not the unit used to create it; for
		// example 1000 mm equals 1 m.
		Object[][] equalPairs = {
			{ Angle.from(PI, Angle.Unit.RADIANS), Angle.HALF_REVOLUTION },
			{ Length.from(1000, Length.Unit.MM), Length.from(1, Length.Unit.M) },
			{ Acceleration.from(1000, Acceleration.Unit.MM_S2), Acceleration.from(1, Acceleration.Unit.SI) },
			{ AngularAcceleration.from(0, AngularAcceleration.Unit.DEGREES), AngularAcceleration.ZERO },
			{ Force.from(2, Force.Unit.N), Force.from(2, Force.Unit.SI) },
			{ Momentum.create(0, Momentum.Unit.SI), Momentum.ZERO },
			{ Power.from(0, Power.Unit.W), Power.ZERO },
			{ Speed.from(1000, Speed.Unit.MM_S), Speed.from(1, Speed.Unit.SI) },
			{ Time.from(1000, Time.Unit.MILLI_SECONDS), Time.from(1, Time.Unit.SECONDS) },
			{ Weight.from(0, Weight.Unit.KG), Weight.ZERO },
		};
		for (Object[] each : equalPairs) {
			assertEquals(each[0], each[1]);
			assertEquals(each[0].hashCode(), each[1].hashCode());
			// Comparing with null must give false rather than throw.
			assertNotEquals(each[0], null);
		}
		// A length and a speed are unequal even though both are zero, so equality depends on the
		// type as well as the amount.
		assertNotEquals(Length.ZERO, Speed.ZERO);
		assertNotEquals(Angle.ZERO, Angle.HALF_REVOLUTION);

		Length shortLength = Length.from(1, Length.Unit.M);
		Length longLength = Length.from(2, Length.Unit.M);
		// min and max return one of their own arguments, not a new object, whichever order they
		// receive them in.
		assertSame(shortLength, Length.min(shortLength, longLength));
		assertSame(longLength, Length.max(shortLength, longLength));
		Force weak = Force.from(1, Force.Unit.N), strong = Force.from(2, Force.Unit.N);
		assertSame(weak, Force.min(strong, weak));
		assertSame(strong, Force.max(weak, strong));
		Power low = Power.from(1, Power.Unit.W), high = Power.from(2, Power.Unit.W);
		assertSame(low, Power.min(high, low));
		assertSame(high, Power.max(low, high));
		Speed slow = Speed.from(1, Speed.Unit.SI), fast = Speed.from(2, Speed.Unit.SI);
		assertSame(slow, Speed.min(fast, slow));
		assertSame(fast, Speed.max(slow, fast));
		Time brief = Time.from(1, Time.Unit.SECONDS), lasting = Time.from(2, Time.Unit.SECONDS);
		assertSame(brief, Time.min(lasting, brief));
		assertSame(lasting, Time.max(brief, lasting));
		Weight light = Weight.from(1, Weight.Unit.KG), heavy = Weight.from(2, Weight.Unit.KG);
		assertSame(light, Weight.min(heavy, light));
		assertSame(heavy, Weight.max(light, heavy));
	}

	@Test
	public void anglesAreNormalizedIntoOneTurn() {
		// normalized maps an angle into one turn: -π/2 becomes 3π/2, 5π becomes π, and a whole
		// turn becomes 0.
		assertEquals(1.5 * PI, Angle.from(-PI / 2, Angle.Unit.RADIANS).normalized().asDouble(), 1e-12);
		assertEquals(PI, Angle.from(5 * PI, Angle.Unit.RADIANS).normalized().asDouble(), 1e-12);
		assertEquals(0, Angle.WHOLE_REVOLUTION.normalized().asDouble(), 1e-12);
		Angle inside = Angle.from(1, Angle.Unit.RADIANS);
		// An angle already inside that range comes back as the same object.
		assertSame(inside, inside.normalized());
		// plus does not normalize: two half turns give a whole turn, not zero.
		assertTrue(Angle.HALF_REVOLUTION.plus(Angle.HALF_REVOLUTION).equals(Angle.WHOLE_REVOLUTION));
		assertTrue(Angle.WHOLE_REVOLUTION.isLargerThan(Angle.HALF_REVOLUTION));
	}

	@Test
	public void lengthsCompareAndCalculate() {
		Length one = Length.from(1, Length.Unit.M);
		Length two = Length.from(2000, Length.Unit.MM);
		assertTrue(one.isLessThan(two) && one.isLessThanOrEqualTo(one) && !two.isLessThanOrEqualTo(one));
		assertTrue(two.isGreaterThan(one) && two.isGreaterThanOrEqualTo(two) && !one.isGreaterThanOrEqualTo(two));
		// 1 m plus 1 m equals 2000 mm, so arithmetic and equality work across the units the
		// operands were made in.
		assertEquals(two, one.plus(one));
		assertEquals(one, two.minus(one));
		assertEquals(two, one.times(2));
		assertEquals(one, one.negated().abs());
		assertTrue(one.minus(one).isZero());
		// INFINITE compares greater than a finite 2 m.
		assertTrue(Length.INFINITE.isGreaterThan(two));
		// NumberValueUtils gives the same orderings as static helpers; equal arguments pass the
		// or-equal check.
		assertTrue(NumberValueUtils.isGreaterThan(two, one));
		assertTrue(NumberValueUtils.isLesserThan(one, two));
		assertTrue(NumberValueUtils.isLesserThanOrEqual(one, one));
		assertFalse(NumberValueUtils.isLesserThanOrEqual(two, one));
	}

	@Test
	public void revolutionsSplitAnAngleIntoTurnsAndAnOffset() {
		// 4π + 1 radians is two whole turns plus an offset of 1, and the total angle is rebuilt
		// from both parts.
		Revolution forward = new Revolution(2 * 2 * PI + 1);
		assertEquals(2, forward.getRevolutions());
		assertEquals(1, forward.getOffsetAngle(), 1e-12);
		assertEquals(4 * PI + 1, forward.getTotalAngle(), 1e-12);
		// A negative angle rounds down: -1 radian is turn -1 with offset 2π - 1, so the offset
		// stays non-negative.
		Revolution backward = new Revolution(-1);
		assertEquals(-1, backward.getRevolutions());
		assertEquals(2 * PI - 1, backward.getOffsetAngle(), 1e-12);
		// A negative offset is folded into the turns: 1 turn with offset -1 becomes 0 turns with
		// offset 2π - 1.
		Revolution renormalized = new Revolution(1, -1);
		assertEquals(0, renormalized.getRevolutions());
		assertEquals(2 * PI - 1, renormalized.getOffsetAngle(), 1e-12);
		// An offset above one turn carries into the count: 2 turns plus 2π + 1 equals 3 turns plus
		// 1, and the copy constructor keeps the hash.
		assertEquals(new Revolution(3, 1), new Revolution(2, 2 * PI + 1));
		assertEquals(new Revolution(3, 1).hashCode(), new Revolution(new Revolution(3, 1)).hashCode());
		assertNotEquals(new Revolution(3, 1), new Revolution(2, 1));

		// These two sit on either side of a turn boundary, 2e-7 radians apart in total angle, so
		// the comparison cannot look at turn count and offset separately; it must hold in both
		// directions.
		Revolution justBelow = new Revolution(0, 2 * PI - 1e-7);
		Revolution justAbove = new Revolution(1, 1e-7);
		assertTrue(justBelow.epsilonEquals(justAbove, 1e-5));
		assertTrue(justAbove.epsilonEquals(justBelow, 1e-5));
		// 1 turn plus 0.1 is about 0.1 radians away, far beyond the 1e-5 tolerance.
		assertFalse(justBelow.epsilonEquals(new Revolution(1, 0.1), 1e-5));
	}

	@Test
	public void revolutionsRefuseNaNAndInfiniteAngles() {
		// NaN and both infinities are refused, and so is the very large finite angle 1e20.
		for (double wrong : new double[] { Double.NaN, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 1e20 }) {
			try {
				new Revolution(wrong);
				// AssertionError is not an IllegalArgumentException, so it escapes the catch and
				// fails the test when a value is accepted.
				throw new AssertionError("accepted " + wrong);
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
	}
}
