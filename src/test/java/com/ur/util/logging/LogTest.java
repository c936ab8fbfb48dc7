/*
 * Tests the static Log facade: the level gate, per-class filters, stack-trace formatting,
 * pluggable strategies, timing entries and the file writers. Each test sees entries through an
 * appender attached before it and detached after, and the after step also resets the level to
 * ERROR, clears conditional logging and removes any strategy, since all of these are global state
 * shared across tests.
 */
package com.ur.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> entries = new ArrayList<String>();
    /**
     * Records each formatted entry instead of writing it, so the tests can match the exact text.
     */
    private final Log.LogAppender recorder = new Log.AbstractLogAppender() {
        @Override
        protected void writeMessage(String logEntry) {
            entries.add(logEntry);
        }
    };

    @Before
    public void attach() {
        Log.attachOutputWriter(recorder);
    }

    @After
    public void restore() {
        Log.detachOutputWriter(recorder);
        Log.setLoggingLevel(Log.Level.ERROR);
        Log.conditionalLogging.clear();
        Log.setLogStrategy(null);
    }

    @Test
    public void linesPassTheLevelGateToTheAppenders() {
        Log.setLoggingLevel(Log.Level.ERROR);
        Log.debug("dropped");
        Log.error("kept");
        Log.setLoggingLevel(Log.Level.DEBUG);
        Log.debug("now kept");
        assertEquals(2, entries.size());
        // The expected format is level, thread in brackets, a middle part, then class.method with
        // the caller's line number and the message.
        assertTrue(entries.get(0).matches("ERROR \\[main\\] .* LogTest\\.linesPassTheLevelGateToTheAppenders\\(line:\\d+\\): kept"));
        assertTrue(entries.get(1).startsWith("DEBUG ") && entries.get(1).endsWith(": now kept"));
    }

    @Test
    public void aPackageFilterWinsOverTheGlobalLevel() {
        Properties filters = new Properties();
        // A filter keyed by this class's name sets DEBUG for calls made from here, so canLog
        // answers for the calling class rather than by the global ERROR level.
        filters.setProperty(LogTest.class.getName(), "debug");
        Log.setPackageLevelFilters(filters);
        Log.info("kept by the filter");
        assertTrue(Log.canLog(Log.Level.DEBUG));
        assertFalse(Log.canLog(Log.Level.TRACE));
        assertEquals(1, entries.size());
        // A FATAL filter now drops even an error that the global level would pass.
        Log.setPackageLevelFilter(LogTest.class.getName(), Log.Level.FATAL);
        Log.error("dropped by the filter");
        assertEquals(1, entries.size());
    }

    @Test
    public void aThrowableIsWrittenWithItsFoldedStackTrace() {
        Log.error("failed", new IllegalStateException("boom"));
        assertEquals(1, entries.size());
        assertTrue(entries.get(0).contains(": failed\njava.lang.IllegalStateException: boom\n\tat com.ur.util.logging.LogTest."));

        StackTraceElement a = new StackTraceElement("A", "run", "A.java", 1);
        StackTraceElement b = new StackTraceElement("B", "call", "B.java", 2);
        // Three identical frames fold into one line with a count of 3, and the distinct frame
        // after them is written normally.
        assertEquals("    3 x at A.run(A.java:1)\n\tat B.call(B.java:2)\n",
                FilterStackTrace.simplifyRepeatingEntries(new StackTraceElement[] { a, a, a, b }, 20));
        // The second argument limits the frames written, so with 1 only A.run appears; a null
        // trace gives an empty string.
        assertEquals("\tat A.run(A.java:1)\n", FilterStackTrace.simplifyRepeatingEntries(new StackTraceElement[] { a, b }, 1));
        assertEquals("", FilterStackTrace.simplifyRepeatingEntries(null, 20));
    }

    @Test
    public void aStrategyTakesOverUntilResetWithNull() {
        final List<String> taken = new ArrayList<String>();
        Log.setLogStrategy(new LogStrategy() {
            public void makeEntry(Log.Level level, StackTraceElement caller, String message, Throwable exception) {
                // The strategy receives level, caller frame and message directly, and while it is
                // set no appender sees anything.
                taken.add(level + " " + caller.getMethodName() + " " + message);
            }
        });
        Log.trace("traced");
        assertEquals(Arrays.asList("TRACE aStrategyTakesOverUntilResetWithNull traced"), taken);
        assertTrue(entries.isEmpty());
        // Passing null restores the normal appender path.
        Log.setLogStrategy(null);
        Log.fatal("back");
        assertEquals(1, entries.size());
    }

    @Test
    public void logTimeLogsTheElapsedTimeAtDebug() throws Exception {
        LogTime.startLog("step");
        Thread.sleep(5);
        LogTime.stopLog("step");
        // LogTime logs at DEBUG, so with the level at ERROR nothing is written.
        assertTrue("nothing at ERROR", entries.isEmpty());
        Log.setLoggingLevel(Log.Level.DEBUG);
        LogTime.startLog("step");
        Thread.sleep(5);
        LogTime.stopLog("step", "done");
        assertEquals(1, entries.size());
        // (?s) lets .* span the newline before the elapsed-time line.
        assertTrue(entries.get(0).matches("(?s)DEBUG .*: step done\n\tTotal elapsed time: \\d+ms\\."));
    }

    @Test
    public void fileAppenderWritesToTheConfiguredFolderAndRollsPastFiveMegabytes() throws Exception {
        File log = new File(folder.getRoot(), "ur-gui.log");
        // The folder comes from a system property, so it is set before any appender is built and
        // cleared afterwards.
        System.setProperty(FileAppender.LOG_FILE_PATH_KEY, folder.getRoot().getPath());
        try {
            FileAppender appender = new FileAppender();
            appender.writeMessage("first line");
            assertEquals("first line\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            assertEquals(0, appender.getRollCount());

            try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
                // Growing the file past 5 MiB, to 5242881 bytes, makes the next appender move it
                // to ur-gui.bak when constructed, raise the roll count to 1 and start a fresh log.
                file.setLength(5 * 1024 * 1024 + 1);
            }
            FileAppender rolling = new FileAppender();
            assertEquals(1, rolling.getRollCount());
            assertEquals(5 * 1024 * 1024 + 1, new File(folder.getRoot(), "ur-gui.bak").length());
            rolling.writeMessage("after the roll");
            assertEquals("after the roll\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        } finally {
            System.clearProperty(FileAppender.LOG_FILE_PATH_KEY);
        }
    }

    @Test
    public void fileLoggerAppendsEntriesAndUniqueLogSkipsARepeat() throws Exception {
        // A random marker keeps this run's lines apart from any already in the shared log file.
        File log = new File(FileLogger.LOG_FILE_NAME);
        String marker = UUID.randomUUID().toString();
        FileLogger.Log(false, marker, "first");
        FileLogger.UniqueLog(false, marker, "unique");
        FileLogger.UniqueLog(false, marker, "unique");
        FileLogger.UniqueLog(false, marker, "other");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("> " + marker + " , first\n"));
        // Splitting on the unique line with limit -1 counts its occurrences exactly; the repeat
        // must have been skipped, leaving one.
        assertEquals(1, text.split(marker + " , unique", -1).length - 1);
        assertTrue(text.contains("> " + marker + " , other\n"));
    }

    @Test
    public void filePersisterAppendsLinesToAFileInHome() throws Exception {
        String name = "ur-persister-" + UUID.randomUUID();
        File file = new File(System.getenv("HOME"), name + ".txt");
        try {
            FilePersister.appendLines(Arrays.asList("a", "b"), name, "txt");
            FilePersister.appendLines(Arrays.asList("c"), name, "txt");
            // Lines are expected with CRLF endings, and the second call appends rather than
            // overwrites.
            assertEquals("a\r\nb\r\nc\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            file.delete();
        }
    }
}
