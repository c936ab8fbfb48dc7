/*
 * A static logging facade. The level methods capture the caller's stack frame and pass it with the
 * message to a pluggable LogStrategy. By default that strategy filters by level and sends the
 * entry to the appenders in logAppenders, which start with one console appender. The global level
 * starts at ERROR and can be overridden per class-name prefix, with the longest matching prefix
 * winning.
 */
package com.ur.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Log {

    /**
     * Caps how many frames of each exception's trace go into an entry.
     */
    private static final int MAXIMUM_STACK_TRACE_LENGTH = 20;

    /**
     * Ordered from most to least severe; canLog compares ordinals, so a threshold admits its own
     * level and every level declared before it.
     */
    public enum Level {
        FATAL, ERROR, WARNING, INFO, DEBUG, TRACE
    }

    private static LogStrategy strategy = new InternalLogStrategy();
    static Log.Level loggingLevel = Level.ERROR;
    static List<LogAppender> logAppenders = new ArrayList<LogAppender>(Arrays.asList(new ConsoleAppender()));
    /**
     * Maps a class-name prefix to the level used for callers whose class name starts with it.
     */
    static Map<String, Level> conditionalLogging = new HashMap<String, Log.Level>();

    public static void setLogStrategy(LogStrategy strategy) {
        // Null restores the default InternalLogStrategy.
        if (strategy == null){
            Log.strategy = new InternalLogStrategy();
        }else{
            Log.strategy = strategy;
        }
    }

    public static void fatal(final String message) {
        makeEntry(message, Level.FATAL, null);
    }

    public static void fatal(final String message, final Throwable e) {
        makeEntry(message, Level.FATAL, e);
    }

    public static void error(final String message) {
        makeEntry(message, Level.ERROR, null);
    }

    public static void error(final String message, final Throwable e) {
        makeEntry(message, Level.ERROR, e);
    }

    public static void warning(final String message) {
        makeEntry(message, Level.WARNING, null);
    }

    public static void warning(final String message, final Throwable e) {
        makeEntry(message, Level.WARNING, e);
    }

    public static void info(final String message) {
        makeEntry(message, Level.INFO, null);
    }

    public static void debug(final String message) {
        makeEntry(message, Level.DEBUG, null);
    }

    public static void trace(final String message) {
        makeEntry(message, Level.TRACE, null);
    }

    private static void makeEntry(final String message, final Level level, final Throwable exception) {
        // Index 3 skips the frames of getCallingMethod, makeEntry and the public level method,
        // selecting the code that called, for example, Log.error.
        strategy.makeEntry(level, getCallingMethod(3), message, exception);
    }

    private static StackTraceElement getCallingMethod(int index) {
        StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
        return stackTrace[index];
    }

    public static void attachOutputWriter(LogAppender appender) {
        logAppenders.add(appender);
    }
    
    public static void detachOutputWriter(LogAppender appender) {
        logAppenders.remove(appender);
    }

    /**
     * Replaces the list contents in place, so the initial console appender is dropped unless it is
     * in the new collection.
     */
    public static void setOutputWriters(Collection<LogAppender> appenders) {
        logAppenders.clear();
        logAppenders.addAll(appenders);
    }

    public static void detachOutputWriters(Collection<LogAppender> appenders) {
        logAppenders.removeAll(appenders);
    }

    public static Log.Level getLoggingLevel() {
        return loggingLevel;
    }
    
    public static void setLoggingLevel(Log.Level level) {
        if (level == null){
            // Null selects INFO, not the initial ERROR.
            loggingLevel = Level.INFO;
        }else{
            loggingLevel = level;
        }
    }    
    
    public static boolean canLog(Log.Level level) {
        String className = "";
        // With no filters the class name cannot change the result, so the stack walk is skipped.
        if (conditionalLogging.isEmpty() == false){
            StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
            // Frame 1 is the method that called canLog.
            StackTraceElement stackTraceEntry = stackTrace[1];
            className = stackTraceEntry.getClassName();
        }
        return canLog(level, className);
    }

    public static void setPackageLevelFilters(Properties filters) {
        for (Object each : filters.keySet()) {
            // Keys are prefixes and values are level names, upper-cased before lookup. An unknown
            // name is reported through Log.error and skipped, while the other entries are still
            // applied.
            String packageFilter = (String) each;
            String level = (String) filters.get(each);
            try{
                setPackageLevelFilter(packageFilter, Level.valueOf(level.toUpperCase()));
            }catch(Exception e){
                Log.error("Failed to parse: " + packageFilter + ": " + level);
            }
        }
    }

    public static void setPackageLevelFilter(String packageFilter, Level level) {
        // Setting a prefix again replaces its earlier level.
        conditionalLogging.put(packageFilter, level);
    }

    /**
     * Despite the parameter name, the callers shown pass a class name.
     */
    static boolean canLog(Level level, String callingMethod) {        
        Level currentLoggingLevel = loggingLevel;
        int matchedLength = -1;
        for (String each : conditionalLogging.keySet()) {
            // Longest prefix wins. With com.ur=DEBUG and com.ur.util=WARNING, class
            // com.ur.util.Foo uses WARNING, so DEBUG is rejected because WARNING's ordinal 2 is
            // below DEBUG's 4.
            if (callingMethod.startsWith(each) && each.length() > matchedLength){
                currentLoggingLevel = conditionalLogging.get(each);
                matchedLength = each.length();
            }
        }
        return currentLoggingLevel.ordinal() >= level.ordinal();
    }
    
    public interface LogAppender {

        void writeMessage(Level level, String threadName, String time, String callingMethod, String message, Throwable exception);
    }
    
    /**
     * Formats the level, thread, time, caller and message into one line. When an exception is
     * given, it adds the exception and a condensed trace, then hands the text to the subclass's
     * writeMessage(String).
     */
    public static abstract class AbstractLogAppender implements LogAppender{
        
        @Override
        public void writeMessage(Level level, String threadName, String time, String callingMethod, String message, Throwable exception) {
            String logEntry;
            if (exception == null) {
                logEntry = String.format("%s [%s] %s %s: %s", level.name(), threadName, time, callingMethod, message);
            } else {
                StringWriter captureStackTraceAsString = new StringWriter();
                PrintWriter writer = new PrintWriter(captureStackTraceAsString);
                appendStackTrace(exception, writer);
                logEntry = String.format("%s [%s] %s %s: %s\n%s", level.name(), threadName, time, callingMethod, message, captureStackTraceAsString.toString());
            }
            writeMessage(logEntry);
        }
        
        private void appendStackTrace(Throwable exception, PrintWriter writer) {
            // Takes at most MAXIMUM_STACK_TRACE_LENGTH frames with consecutive repeats merged; the
            // exception's causes are not printed.
            String stackTrace = FilterStackTrace.simplifyRepeatingEntries(exception.getStackTrace(), MAXIMUM_STACK_TRACE_LENGTH);
            writer.println(exception.toString());
            writer.println(stackTrace);
        }
        
        protected abstract void writeMessage(String logEntry);        
    }    
}
