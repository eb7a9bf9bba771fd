package com.go.gl.render;

public final class MathUtils {

    /**
     * Returns true if n is a power of two.  Also returns true if n is zero.
     * @param n If the number to be tested
     * @return True if the number is a power of two, false otherwise
     */
    public static boolean isPowerOfTwo(int n) {
        // -n & n keeps only the lowest set bit. This equals n only for zero, a single set bit, or
        // Integer.MIN_VALUE.
        return ((-n) & n) == n;
    }

    /**
     * Returns the next power of two. Returns the input if it's already a
     * power of 2.
     *
     * @param n The value to round up to the next power of two
     * @return The next integer that's a power of two
     * @Note If n is zero, zero will be returned.
     */
    public static int nextPowerOfTwo(final int n) {
        int nn = n;
        // Decrementing first lets exact powers map to themselves: 8->7->0b111->8, while
        // 9->8->0b1111->16. Inputs above 2^30 wrap to Integer.MIN_VALUE.
        nn--;
        nn |= nn >>> 16;
        nn |= nn >>> 8;
        nn |= nn >>> 4;
        nn |= nn >>> 2;
        nn |= nn >>> 1;
        nn++;
        return nn;
    }

}
