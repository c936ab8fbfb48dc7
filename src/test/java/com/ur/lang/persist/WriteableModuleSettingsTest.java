/*
 * Checks that module settings persist and that the typed property reader parses values. The first
 * test writes settings under a temporary home and reads them back through a second instance. The
 * other tests run NiceProperties over a plain Properties object built in the test.
 */
package com.ur.lang.persist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.util.NiceProperties;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WriteableModuleSettingsTest {

	/**
	 * JUnit makes a new folder before each test and deletes it afterwards, so files written by one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void settingsWrittenAreReadBackByANewInstance() throws Exception {
		WriteableModuleSettings settings = new WriteableModuleSettings("module.properties", home.getRoot());
		settings.properties().setProperty("speed", "2.5");
		settings.properties().setProperty("count", "4");
		settings.properties().setProperty("unit", "SECONDS");
		// The file is expected at .polyscope/module.properties under the given root, so write must
		// create that subdirectory inside the empty temporary folder.
		settings.write();
		assertTrue(new File(home.getRoot(), ".polyscope/module.properties").isFile());

		// A second instance over the same root must load what the first wrote; values come back as
		// text and the typed getters parse them, for example "2.5" to 2.5 and "SECONDS" to
		// TimeUnit.SECONDS.
		NiceProperties read = new WriteableModuleSettings("module.properties", home.getRoot()).properties();
		assertEquals(2.5, read.getDouble("speed", 0), 0);
		assertEquals(4, read.getInteger("count", 0));
		assertEquals(TimeUnit.SECONDS, read.getEnum("unit", TimeUnit.DAYS));
		// Loaded values do not count as changes; setProperty marks them, as the last test shows.
		assertFalse(read.hasChanges());
	}

	@Test
	public void gettersGiveTheDefaultOnMissingOrMalformedValues() {
		Properties raw = new Properties();
		// "x1" parses as no integer, long, float, double or TimeUnit, so each typed getter below
		// must return its default instead of throwing.
		raw.setProperty("bad", "x1");
		raw.setProperty("words", "a b");
		NiceProperties properties = new NiceProperties(raw);
		assertEquals(7, properties.getInteger("bad", 7));
		assertEquals(8L, properties.getLong("bad", 8L));
		assertEquals(1.5f, properties.getFloat("bad", 1.5f), 0);
		assertEquals(2.5, properties.getDouble("bad", 2.5), 0);
		assertEquals(TimeUnit.DAYS, properties.getEnum("bad", TimeUnit.DAYS));
		assertTrue(properties.getBoolean("missing", true));
		assertEquals(3, properties.getInteger("missing", 3));
		assertEquals("d", properties.getProperty("missing", "d"));
		// The array getter splits the value on whitespace, so "a b" yields two elements; a missing
		// key yields the fallback's contents.
		assertArrayEquals(new String[] { "a", "b" }, properties.getStringArray("words", null));
		String[] fallback = { "z" };
		assertArrayEquals(fallback, properties.getStringArray("missing", fallback));
	}

	@Test
	public void classInstancesFallBackToTheDefaultNames() {
		Properties raw = new Properties();
		raw.setProperty("good", "java.util.ArrayList java.util.HashMap");
		raw.setProperty("bad", "no.such.Class");
		NiceProperties properties = new NiceProperties(raw);
		// Each whitespace-separated class name is instantiated in order, so "good" gives an
		// ArrayList and then a HashMap, and the default is unused.
		Collection<Object> good = properties.getClassInstances("good", "java.util.LinkedList");
		assertEquals(2, good.size());
		assertTrue(good.iterator().next() instanceof ArrayList);
		// A name that cannot be loaded makes the getter fall back to the default names, here
		// giving one LinkedList.
		Collection<Object> bad = properties.getClassInstances("bad", "java.util.LinkedList");
		assertEquals(1, bad.size());
		// Defaults that cannot be loaded are skipped rather than failing: only LinkedList yields
		// an instance here, and a lone bad default gives an empty collection.
		Collection<Object> missing = properties.getClassInstances("missing", "java.util.LinkedList", "no.Such");
		assertEquals(1, missing.size());
		assertTrue(properties.getClassInstances("missing", "no.Such").isEmpty());
	}

	@Test
	public void changesAreClearedByStore() throws Exception {
		NiceProperties properties = new NiceProperties(new Properties());
		assertFalse(properties.hasChanges());
		properties.setProperty("a", "1");
		assertTrue(properties.hasChanges());
		StringWriter out = new StringWriter();
		// store writes key=value text and resets the change flag.
		properties.store(out);
		assertFalse(properties.hasChanges());
		assertTrue(out.toString().contains("a=1"));
	}
}
