/*
 * Turns text, one value or a whole array, into primitive values with the standard wrapper parsers.
 * Each array parser makes a result of the same length and fills it index by index.
 */
package com.ur.lang;

/**
 * Parses text into primitives. The array parsers throw when an element does not parse.
 */
public class PrimitiveUtils {

    /** @return the parsed value, or the default for null or unparseable text */
    public static double parseDouble(String text, double defaultValue) {
        // Catching RuntimeException covers both null text and bad text, so parseDouble("abc", 1.5)
        // returns 1.5.
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float[] parseFloatArray(String[] values) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Float.parseFloat(values[i]);
        }
        return result;
    }

    public static double[] parseDoubleArray(String[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Double.parseDouble(values[i]);
        }
        return result;
    }

    /**
     * Text such as "3.0" or "" throws NumberFormatException, and a null array throws at
     * values.length.
     */
    public static int[] parseIntegerArray(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }

    public static long[] parseLongArray(String[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Long.parseLong(values[i]);
        }
        return result;
    }

    public static boolean[] parseBooleanArray(String[] values) {
        boolean[] result = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            // Any text other than "true", in any case and including null, gives false, so this
            // loop never throws on an element.
            result[i] = Boolean.parseBoolean(values[i]);
        }
        return result;
    }
}
