/*
 * Tests for assorted system helpers: JVM monitoring, thread-safe copying, thread lookup by name
 * prefix, standard directories, feature toggles, version parsing, resource files and icon saving.
 * Tests that change system properties or start a thread undo it in finally blocks, and
 * TemporaryFolder gives each test a fresh directory for the files it writes.
 */
package com.ur.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.disk.Directories;
import com.ur.lang.featuretoggle.FeatureToggle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemHelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void monitorReportsNumericCpuAndMemoryOfThisJvm() throws Exception {
		// A bounded queue hands listener callbacks from the monitor's thread to the test thread;
		// offer drops values rather than blocking once ten are waiting.
		final BlockingQueue<String> figures = new ArrayBlockingQueue<String>(10);
		new MonitorJavaProgram("java").addMonitorListener(new MonitorJavaProgram.MonitorListener() {
			public void update(String cpu, String mem) {
				figures.offer(cpu + " " + mem);
			}

			public void update(String error) {
				figures.offer(error);
			}
		});
		// Waits at most ten seconds for the first report; a timeout gives null, and an error
		// message fails the pattern of two decimal numbers separated by a space.
		String first = figures.poll(10, TimeUnit.SECONDS);
		assertTrue(first, first != null && first.matches("\\d+(\\.\\d+)? \\d+(\\.\\d+)?"));
	}

	@Test
	public void synchronizedCopiesKeepThreadSafeValuesAndCopyArrays() {
		Object sync = new Object();
		Integer number = 1000;
		// An Integer is immutable and comes back as the same instance, while arrays and lists must
		// come back as equal but distinct copies.
		assertSame(number, Synchronized.copyOf(sync, number));
		int[] ints = { 1, 2 };
		int[] intsCopy = Synchronized.copyOf(sync, ints);
		assertNotSame(ints, intsCopy);
		assertArrayEquals(ints, intsCopy);
		String[] strings = { "a" };
		assertNotSame(strings, Synchronized.copyOf(sync, strings));
		ArrayList<String> list = new ArrayList<String>();
		list.add("x");
		ArrayList<String> listCopy = Synchronized.copyOf(sync, list);
		assertNotSame(list, listCopy);
		assertEquals(list, listCopy);
		// An anonymous subclass checks that a list whose class is not ArrayList itself is still
		// copied.
		ArrayList<String> subclass = new ArrayList<String>() {};
		subclass.add("y");
		ArrayList<String> subclassCopy = Synchronized.copyOf(sync, subclass);
		assertNotSame(subclass, subclassCopy);
		assertEquals(subclass, subclassCopy);
		byte[] bytes = { 1 };
		assertNotSame(bytes, Synchronized.copyOf(sync, bytes));
		StringBuilder builder = new StringBuilder();
		assertSame(builder, Synchronized.copyOf(sync, builder));
	}

	@Test
	public void aStartedThreadIsFoundByItsPrefix() throws Exception {
		final CountDownLatch stop = new CountDownLatch(1);
		// The check is created before the thread exists and first reports false, so its later true
		// shows it re-evaluates each time it is asked.
		Waiting.ItHappens started = ItHappensFactory.threadWithPrefix("probe-7f3a");
		assertFalse(started.itHappened());
		Thread thread = new Thread(() -> {
			try {
				stop.await();
			} catch (InterruptedException e) {
				// ends the thread
			}
		}, "probe-7f3a-worker");
		thread.start();
		try {
			assertTrue(started.itHappened());
			assertSame(thread, Synchronized.getThreadByPrefix("probe-7f3a"));
		} finally {
			// Releasing the latch and joining make sure the worker has ended before the final
			// lookup, which must then find no thread.
			stop.countDown();
			thread.join();
		}
		assertNull(Synchronized.getThreadByPrefix("probe-7f3a"));
	}

	@Test
	public void directoriesFollowTheUserAndTheConfigPath() {
		String home = System.getProperty("user.home");
		String user = System.getenv("USER");
		// The expected programs folder depends on the user account, so the test computes the same
		// choice from USER.
		boolean onRobot = "kiosk".equals(user) || "root".equals(user);
		assertEquals(onRobot ? new File("/programs") : new File(home, "programs"), Directories.programs());
		assertEquals(new File(home, "firmware"), Directories.firmware());
		assertEquals(new File(home, ".urcontrol"), Directories.urcontrol());
		try {
			// A relative config path is expected to be ignored in favour of the home default, and
			// only an absolute one to be used.
			System.setProperty(Directories.CONFIG_PATH_KEY, "relative/path");
			assertEquals(new File(home, ".urcontrol"), Directories.urcontrol());
			System.setProperty(Directories.CONFIG_PATH_KEY, "/etc/urcontrol");
			assertEquals(new File("/etc/urcontrol"), Directories.urcontrol());
		} finally {
			// Cleared so later tests see the default directory.
			System.clearProperty(Directories.CONFIG_PATH_KEY);
		}
	}

	@Test
	public void featureTogglesAreDefinedActiveOrInactive() {
		assertFalse(FeatureToggle.isFeatureDefined("test.alpha"));
		assertTrue(FeatureToggle.isInactive("test.alpha"));
		FeatureToggle.activateFeature("test.alpha");
		FeatureToggle.deactivateFeature("test.beta");
		assertTrue(FeatureToggle.isActive("test.alpha"));
		assertTrue(FeatureToggle.isFeatureDefined("test.beta"));
		assertTrue(FeatureToggle.isInactive("test.beta"));
		StringWriter dump = new StringWriter();
		FeatureToggle.dumpAvailableFeatures(dump);
		assertTrue(dump.toString().contains("test.alpha=true"));
		assertTrue(dump.toString().contains("\n") && dump.toString().contains("test.beta=false"));
	}

	enum Version implements SimpleVersion {
		V1_0(1, 0), V2_1(2, 1);

		private final int major;
		private final int minor;

		Version(int major, int minor) {
			this.major = major;
			this.minor = minor;
		}

		public int getMajor() { return major; }
		public int getMinor() { return minor; }
	}

	@Test
	public void versionStringsAreParsedToAKnownVersion() {
		// Only major and minor are matched, so "2.1.7" gives V2_1; an unknown version, a
		// non-number and a missing minor must each throw with the input in the message.
		assertEquals(Version.V2_1, SimpleVersion.Parser.parseVersionString("2.1.7", Version.values()));
		for (String wrong : new String[] { "3.0", "two", "2" }) {
			try {
				SimpleVersion.Parser.parseVersionString(wrong, Version.values());
				throw new AssertionError(wrong);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().contains(wrong));
			}
		}
	}

	@Test
	public void aResourceIsGivenAsAFile() throws Exception {
		File file = ResourceUtils.getResourceFile(this, "/com/ur/util/%s.txt", "resource");
		assertEquals("a resource\n", new String(Files.readAllBytes(file.toPath())));
		// A missing resource yields null rather than an exception.
		assertNull(ResourceUtils.getResourceFile(SystemHelpersTest.class, "/missing.txt"));
		// Spaces and a plus sign in the name check that the file's URL form converts back to the
		// same file.
		File spaced = folder.newFile("a b+c.txt");
		assertEquals(spaced, URLUtils.getFile(spaced.toURI().toURL()));
	}

	@Test
	public void anIconIsSavedAsAPngWithItsPixels() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		image.setRGB(2, 1, 0xFF00FF00);
		// saveIcon is expected to write the given name with a .png extension inside the folder.
		ImageUtil.saveIcon(new ImageIcon(image), "icon", folder.getRoot().getPath());
		BufferedImage saved = ImageIO.read(new File(folder.getRoot(), "icon.png"));
		assertEquals(3, saved.getWidth());
		assertEquals(2, saved.getHeight());
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 2; y++) {
				// Every pixel, whether set or left transparent, must survive the round trip
				// unchanged.
				assertEquals(image.getRGB(x, y), saved.getRGB(x, y));
			}
		}
	}
}
