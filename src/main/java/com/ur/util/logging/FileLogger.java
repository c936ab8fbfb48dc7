/*
 * A static, synchronized diagnostic log that appends numbered, timestamped entries to a fixed
 * path. Each Log call runs checkLogStatus, which resets the count if the file has vanished and
 * opens the writer. It then writes one entry and closes the writer, so the file is reopened for
 * every entry. UniqueLog skips an entry whose strings equal those of the previous UniqueLog call.
 */
package com.ur.util.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * A simple logger writing to a fixed file.
 * Stops writing once MAX_LINES_IN_LOG is exceeded, until the log file is removed. This is to avoid
 * filling up the filesystem with the log file.
 * The logger enforces only one entry to the log is allowed at a time.
 */
public class FileLogger {

    static final long MAX_LINES_IN_LOG = 50000;
    static final String LOG_FILE_NAME = "/tmp/thelog.log";
    /**
     * Counts entries written by this process only; it starts at zero on each run even when the
     * file already holds entries.
     */
    static long currentNoOfEntries = 0;
    static FileWriter writer = null;
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized Log method.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Holds the argument array of the last UniqueLog call that was logged; the array reference
     * itself is kept.
     */
    static String[] oldStrs = null;

    private FileLogger() {
    }

    private static boolean logFileExists() {
        return new File(LOG_FILE_NAME).isFile();
    }

    private static void openLogFile() {
        try {
            if (writer == null) {
                writer = new FileWriter(LOG_FILE_NAME, true);
            }
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    private static void checkLogStatus() {
        // Deleting the log file lifts the line cap: the count resets and a new file is opened.
        if (!logFileExists()) {
            currentNoOfEntries = 0;
        }
        openLogFile();
        // Past the cap, the writer just opened is closed again, leaving it null so Log writes
        // nothing.
        if (currentNoOfEntries > MAX_LINES_IN_LOG) {
            closeLogFile();
        }
    }

    private static String formatStrings(String... strs) {
        String s = "";
        for (int i = 0; i < strs.length; i++) {
            // Leading empty strings are dropped rather than producing a separator; for ("a","b")
            // the result is "a , b\n".
            if (s.equals("")) {
                s = strs[i];
            } else {
                s = s + " , " + strs[i];
            }
        }
        // A newline is appended only when one is missing.
        if (s.endsWith("\n")) {
            return s;
        } else {
            return s + "\n";
        }
    }

    private static String currentLogEntryNoStr() {
        // Pads with spaces and cuts to 10 characters for a fixed-width column; for example, 42
        // becomes "42" followed by eight spaces.
        String tmp = Long.toString(currentNoOfEntries) + "               ";
        return tmp.substring(0, 10);
    }

    public synchronized static void Log(Boolean withStackTrace, String... strs) {
        checkLogStatus();
        if (writer != null) {
            Date date = new Date();
            try {
                // Each entry starts with a newline, and formatStrings ends it with one, so
                // consecutive entries are separated by a blank line.
                writer.write("\n" + currentLogEntryNoStr() + " " + dateFormat.format(date) + "@" + Thread.currentThread().toString() + "> " + formatStrings(strs));
                if (withStackTrace) {
                    writer.write(getStackTrace());
                }
                currentNoOfEntries++;
                // Closing after every entry puts it on disk at once and lets a removed file be
                // noticed on the next call.
                closeLogFile();
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
    }

    private static String getStackTrace() {
        // Starting at index 2 skips the frames of getStackTrace and Log, so the trace begins at
        // whoever called Log.
        StackTraceElement[] stackTrace = new Throwable("").getStackTrace();
        String result = "";
        for (int i = 2; i < stackTrace.length; i++) {
            result += "           " + stackTrace[i].toString() + "\n";
        }
        return result;
    }

    public synchronized static void UniqueLog(Boolean withStackTrace, String... strs) {
        // The first call always logs; later calls log only when the length or any element differs
        // from the last logged array.
        if (oldStrs == null) {
            oldStrs = strs;
            Log(withStackTrace, strs);
        } else {
            boolean different = false;
            if (oldStrs.length == strs.length) {
                for (int i = 0; i < oldStrs.length; i++) {
                    if (!oldStrs[i].equals(strs[i])) {
                        different = true;
                        break;
                    }
                }
            } else {
                different = true;
            }

            if (different) {
                oldStrs = strs;
                Log(withStackTrace, strs);
            }
        }
    }

    public static void closeLogFile() {
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        closeLogFile();
    }
}
