/*
 * Tests the options store: named sections of typed key-value pairs written to text by toString and
 * read back by load. The round-trip test sets one key of every supported type and checks each
 * survives; the others cover comment handling, fallback defaults for bad or absent values, removal
 * on empty values, cloning, and a typed section that also holds arbitrary objects.
 */
package com.ur.util.persist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class OptionsTest {

	private static final UUID ID = UUID.randomUUID();

	/**
	 * Round-trips through the text form, so any value a setter writes must be readable by the
	 * matching getter.
	 */
	private static Options reload(Options options) {
		Options loaded = new Options();
		loaded.load(new StringReader(options.toString()));
		return loaded;
	}

	@Test
	public void sectionsSavedAsTextLoadBackEqual() {
		Options options = new Options();
		OptionsSection generic = options.getSection("Generic");
		generic.setInt("Connections", 12);
		generic.setBoolean("Active", true);
		generic.setString("Name", "Henry");
		generic.setLong("Big", 1L << 40);
		generic.setEnum("Unit", TimeUnit.SECONDS);
		generic.setUUID("Id", ID);
		OptionsSection ssh = options.getSection("SSH");
		ssh.setFloat("BackOff", 1.2f);
		ssh.setDouble("Ratio", 0.25);
		// A string holding a comma and a space checks that separators inside an element survive
		// the round trip as one element.
		ssh.setStringArray("Hosts", new String[] { "a, b", "c" });
		ssh.setIntArray("Ports", new int[] { 22, 2222 });
		ssh.setLongArray("Longs", new long[] { -1L, 5L });
		ssh.setFloatArray("Floats", new float[] { 1.5f, -2f });
		ssh.setDoubleArray("Doubles", new double[] { 0.5, 3 });
		ssh.setBooleanArray("Flags", new boolean[] { true, false });
		// Rows of unequal length check that nested arrays keep each row's own size.
		ssh.setArrayOfFloatArrays("FloatRows", new float[][] { { 1f, 2f }, { 3f } });
		ssh.setArrayOfDoubleArrays("DoubleRows", new double[][] { { 1.5 }, { 2.5, 3.5 } });

		Options loaded = reload(options);

		OptionsSection g = loaded.getSection("Generic");
		assertTrue(g.equivalent(generic));
		assertEquals(12, g.getInt("Connections", 0));
		assertTrue(g.getBoolean("Active", false));
		assertEquals("Henry", g.getString("Name", null));
		assertEquals(1L << 40, g.getLong("Big", 0));
		assertEquals(TimeUnit.SECONDS, g.getEnum("Unit", TimeUnit.class, null));
		assertEquals(ID, g.getUUID("Id", null));
		OptionsSection s = loaded.getSection("SSH");
		assertTrue(s.equivalent(ssh));
		// A delta of 0 demands the exact float back, so the text form must not lose precision.
		assertEquals(1.2f, s.getFloat("BackOff", 0), 0);
		assertEquals(0.25, s.getDouble("Ratio", 0), 0);
		assertArrayEquals(new String[] { "a, b", "c" }, s.getStringArray("Hosts", null));
		assertArrayEquals(new int[] { 22, 2222 }, s.getIntArray("Ports", null));
		assertArrayEquals(new long[] { -1L, 5L }, s.getLongArray("Longs", null));
		assertArrayEquals(new float[] { 1.5f, -2f }, s.getFloatArray("Floats", null), 0);
		assertArrayEquals(new double[] { 0.5, 3 }, s.getDoubleArray("Doubles", null), 0);
		assertArrayEquals(new boolean[] { true, false }, s.getBooleanArray("Flags", null));
		float[][] floatRows = s.getArrayOfFloatArrays("FloatRows", null);
		assertEquals(2, floatRows.length);
		assertArrayEquals(new float[] { 1f, 2f }, floatRows[0], 0);
		assertArrayEquals(new float[] { 3f }, floatRows[1], 0);
		double[][] doubleRows = s.getArrayOfDoubleArrays("DoubleRows", null);
		assertArrayEquals(new double[] { 1.5 }, doubleRows[0], 0);
		assertArrayEquals(new double[] { 2.5, 3.5 }, doubleRows[1], 0);
	}

	@Test
	public void commentsAreDroppedButHashValuesStay() {
		OptionsSection section = new OptionsSection();
		// A # after the value starts a comment, but one at the start of a value is kept; the blank
		// line ends the section, so After is never read.
		section.loadFromStringRepresentation("# a comment line\nCount = 7 # seven\nColor = #ff0000\n\nAfter = 1\n");
		assertEquals(7, section.getInt("Count", 0));
		assertEquals("#ff0000", section.getString("Color"));
		assertFalse("loading stops at the end of the section", section.isSet("After"));
	}

	@Test
	public void wrongOrMissingValuesGiveTheDefault() {
		OptionsSection section = new OptionsSection();
		section.loadFromStringRepresentation("Word = many\nInts = [1, x]\nFlags = [true, maybe]\nId = nope\n");
		// Each getter falls back to the given default when the stored text does not parse as its
		// type, and arrays do the same when a single element is bad.
		assertEquals(3, section.getInt("Word", 3));
		assertEquals(4L, section.getLong("Word", 4L));
		assertEquals(1.5, section.getDouble("Word", 1.5), 0);
		assertTrue(section.getBoolean("Word", true));
		assertEquals(TimeUnit.DAYS, section.getEnum("Word", TimeUnit.class, TimeUnit.DAYS));
		assertEquals(ID, section.getUUID("Id", ID));
		int[] defaultInts = { 9 };
		assertArrayEquals(defaultInts, section.getIntArray("Ints", defaultInts));
		boolean[] defaultFlags = { false };
		assertArrayEquals(defaultFlags, section.getBooleanArray("Flags", defaultFlags));
		assertEquals(5, section.getInt("Missing", 5));
		// For absent keys the default is returned, even when it is null.
		assertNull(section.getFloatArray("Missing", null));
		assertNull(section.getArrayOfFloatArrays("Missing", null));
		assertEquals("fallback", section.getString("Missing", "fallback"));
	}

	@Test
	public void emptyValuesRemoveTheKey() {
		OptionsSection section = new OptionsSection();
		section.setString("Name", "x");
		// Setting blank text or an empty array removes the key, so nothing is left.
		section.setString("Name", "  ");
		section.setIntArray("Ints", new int[] { 1 });
		section.setIntArray("Ints", new int[0]);
		assertTrue(section.getKeys().isEmpty());
	}

	@Test
	public void cloneIsEquivalentAndIndependent() {
		OptionsSection section = new OptionsSection();
		section.setInt("A", 1);
		OptionsSection copy = section.clone();
		assertTrue(copy.equivalent(section));
		// Changing the clone leaves the original at 1, so the clone does not share its values.
		copy.setInt("A", 2);
		assertFalse(copy.equivalent(section));
		assertEquals(1, section.getInt("A", 0));
	}

	@Test
	public void typedSectionHoldsObjectsByTypeAndKeysOfBothKinds() {
		TypedOptionsSection section = new TypedOptionsSection();
		section.setObject("Point", new StringBuilder("p"));
		section.setInt("Count", 3);
		// get returns the object only when it is an instance of the requested type; a
		// StringBuilder matches CharSequence but not Integer.
		assertEquals("p", section.get("Point", null, CharSequence.class).toString());
		assertNull(section.get("Point", null, Integer.class));
		assertEquals(2, section.getKeys().size());
		assertTrue(section.isSet("Point") && section.isSet("Count"));

		// A plain value set under a key that held an object replaces it, and the reverse too: the
		// typed String hides the int, so getInt falls back to -1.
		section.setInt("Point", 4);
		assertNull(section.get("Point", null, CharSequence.class));
		assertEquals(4, section.getInt("Point", 0));
		section.setObject("Count", "typed");
		assertEquals(-1, section.getInt("Count", -1));
		assertEquals("typed", section.get("Count", null, String.class));

		TypedOptionsSection copy = section.clone();
		assertTrue(copy.equivalent(section));
		copy.setObject("Other", 1);
		assertFalse(copy.equivalent(section));
		// remove returns true for a present key, leaving only Point.
		assertTrue(section.remove("Count"));
		assertFalse(section.isSet("Count"));
		assertEquals(Collections.singleton("Point"), section.getKeys());
	}
}
