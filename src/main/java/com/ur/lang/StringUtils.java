package com.ur.lang;

import java.lang.reflect.Array;
import java.util.regex.Pattern;

public class StringUtils {

    /** A comment: a '#' after white space, and all that follows it. */
    private static final Pattern TRAILING_COMMENT = Pattern.compile("\\s+#.*$");

    /** Joins the items with the separator; a null item is written <code>null</code>. */
    public static String joinStringsWith(String separator, Object[] items) {
        return join(separator, items);
    }

    public static String joinStringsWith(String separator, float[] items) {
        return join(separator, items);
    }

    public static String joinStringsWith(String separator, double[] items) {
        return join(separator, items);
    }

    public static String joinStringsWith(String separator, int[] items) {
        return join(separator, items);
    }

    public static String joinStringsWith(String separator, long[] items) {
        return join(separator, items);
    }

    public static String joinStringsWith(String separator, boolean[] items) {
        return join(separator, items);
    }

    private static String join(String separator, Object array) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Array.getLength(array); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(Array.get(array, i));
        }
        return result.toString();
    }

    public static boolean equalsAny(String text, String... candidates) {
        for (String each : candidates) {
            if (EqualsUtil.equals(text, each)) {
                return true;
            }
        }
        return false;
    }

    /** Prefixes the text with the pad until it is at least the given width. */
    public static String padLeftWith(String text, String pad, int width) {
        StringBuilder result = new StringBuilder(text);
        while (result.length() < width) {
            result.insert(0, pad);
        }
        return result.toString();
    }

    /** Splits the text on the literal separator, not a regular expression; a null text throws. */
    public static String[] split(String separator, String text) {
        return text.split(Pattern.quote(separator), -1);
    }

    public static boolean containsAnyIgnoreCase(String text, String... parts) {
        if (text == null) {
            return false;
        }
        String lowerText = text.toLowerCase();
        for (String each : parts) {
            if (lowerText.contains(each.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrOnlyWhitespace(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Removes one leading <code>start</code> and one trailing <code>end</code> where present. */
    public static String trimStartAndEnd(String start, String end, String text) {
        String result = text.startsWith(start) ? text.substring(start.length()) : text;
        return result.endsWith(end) ? result.substring(0, result.length() - end.length()) : result;
    }

    /** Drops a trailing comment and trailing white space; a value that starts with '#' stays whole. */
    public static String trimCommentAway(String text) {
        return TRAILING_COMMENT.matcher(text).replaceFirst("").stripTrailing();
    }
}
