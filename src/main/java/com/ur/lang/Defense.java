package com.ur.lang;

/**
 * Checks of arguments, which throw an <code>IllegalArgumentException</code> with the given message.
 */
public class Defense {

    public static void notNull(Object value, String message) {
        isCondition(value != null, message);
    }

    public static void isCondition(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
