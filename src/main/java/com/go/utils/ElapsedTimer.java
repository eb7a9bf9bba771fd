/*
 * Measures wall-clock milliseconds since the last markStart, with one start time shared by all
 * callers.
 */
package com.go.utils;

public class ElapsedTimer {

    private static long startTime;

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    public static long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }
}
