/*
 * A contract for recording a class array against a throwable.
 */
package com.ur.exception;

public interface CustomUncaughtExceptionHandler {
    
    void setStackTraceClassesForThrowable(Class[] classes, Throwable exception);

}
