package com.ur.lang;

/**
 * Builds a hash code from a chain of values; equal inputs give equal codes.
 */
public class HashCodeBuilder {

    private static final int MULTIPLIER = 37;

    private int total;

    public HashCodeBuilder(int initial) {
        this.total = initial;
    }

    public HashCodeBuilder append(int value) {
        total = total * MULTIPLIER + value;
        return this;
    }

    public HashCodeBuilder append(double value) {
        long bits = Double.doubleToLongBits(value);
        return append((int) (bits ^ (bits >>> 32)));
    }

    public int toHashCode() {
        return total;
    }
}
