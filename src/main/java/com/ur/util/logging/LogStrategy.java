/*
 * Decides how an entry, given with the caller's stack frame, is handled.
 */
package com.ur.util.logging;

public interface LogStrategy {
    void makeEntry(Log.Level level, StackTraceElement stackTraceElement, String message, Throwable exception);
}
