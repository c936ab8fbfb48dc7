package com.ur.lang;

/**
 * A null and a non-null value are never equal; otherwise the first argument's own equals decides.
 */
public class EqualsUtil {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
