/*
 * The default LogStrategy. It drops an entry whose level is filtered out for the calling class.
 * Otherwise it builds a short caller label plus the thread name and time, and hands the entry to
 * every appender registered in Log.
 */
package com.ur.util.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

class InternalLogStrategy implements LogStrategy {

    @Override
    public void makeEntry(final Log.Level level, final StackTraceElement  stackTraceElement, String message, Throwable exception) {
        // The level check uses the caller's fully qualified class name, so Log's class-name prefix
        // filters apply.
        String className = stackTraceElement.getClassName();
        if (Log.canLog(level, className) == false){
            return;
        }
        String shortNameCallingMethod = createCallingMethodFromStackTrace(stackTraceElement, className);
        String threadName = getThreadName();
        for (Log.LogAppender each : Log.logAppenders){
            each.writeMessage(level, threadName, getTime(), shortNameCallingMethod, message, exception);
        }
    }

    private String createCallingMethodFromStackTrace(final StackTraceElement stackTraceElement, String className) {
        String callingMethod = className + "." + stackTraceElement.getMethodName() + "(line:" + stackTraceElement.getLineNumber() + ")";
        return callingMethod.substring(className.lastIndexOf(".") + 1);
    }

    private static String getThreadName() {
        return Thread.currentThread().getName();
    }

        
    private static String getTime() {
        // A new formatter is created per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("HH:mm:ss dd/MM/yy").format(new Date());
    }

}
