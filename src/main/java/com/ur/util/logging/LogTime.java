/*
 * Keeps named start times in a concurrent map, and stop removes the name and logs the elapsed
 * milliseconds at DEBUG. Start and stop both act only when canLog(DEBUG) passes. That check sees
 * LogTime as the caller, so prefix filters matching this class, not those of the timed code,
 * decide it.
 */
package com.ur.util.logging;

import java.util.concurrent.ConcurrentHashMap;

/*
 * Simple utility class to time transactions. You call the startLog fn
 * at the beginning and stopLog at the end of the call-stack. A millisecond
 * time elapsed will be added to the log.
 */
public class LogTime {

    private final static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<String, Long>();

    public static void startLog(String name) {
        if (Log.canLog(Log.Level.DEBUG)){
            // A name already running keeps its original start time; the second start is only noted
            // at TRACE.
            if (startTimes.containsKey(name)) {
                Log.trace("Name [" + name + "] has already been registered.");
            } else {
                startTimes.put(name, System.currentTimeMillis());
            }
        }
    }

    public static void stopLog(String name) {
        // These overloads default the suffix to "" and the minimum to 0, so a span of 0 ms is not
        // logged.
        stopLog(name, "", 0L);
    }

    public static void stopLog(String name, String suffix) {
        stopLog(name, suffix, 0L);
    }

    public static void stopLog(String name, long minElapsedTime) {
        stopLog(name, "", minElapsedTime);
    }

    public static void stopLog(String name, String suffix, long minElapsedTime) {
        if (Log.canLog(Log.Level.DEBUG)){
            if (startTimes.containsKey(name)) {
                removeEntryAndLog(name, suffix, minElapsedTime);
            } else {
                Log.trace("Name [" + name + "] has not been registered.");
            }
        }
    }
    
    private static void removeEntryAndLog(String name, String suffix, long minElapsedTime){
        Long startTime = startTimes.remove(name);
        // The name may have been removed by another thread after the containsKey check, so a null
        // result is ignored.
        if (startTime == null){
            return;
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Strictly greater: with minElapsedTime 100, a 100 ms span is removed but not logged.
        if (elapsedTime > minElapsedTime){
            Log.debug(name + " " + suffix + "\n\tTotal elapsed time: " + elapsedTime + "ms.");
        }
    }
}
