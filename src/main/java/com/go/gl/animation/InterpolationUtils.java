/*
 * Static helpers that blend two floats by a progress t: lerp is the base, and the others reshape t
 * first by clamping it to a range, squaring it, or following a half cosine. Only rangeProgress
 * clamps, so a t outside 0..1 extrapolates.
 */
package com.go.gl.animation;

import android.view.animation.Interpolator;

/**
 * Blending of values along an animation's progress.
 */
public class InterpolationUtils {
    private InterpolationUtils() {
    }

    /**
     * From a at t = 0 to b at t = 1.
     */
    public static float lerp(float a, float b, float t) {
        // Example: lerp(10, 20, 0.25) gives 12.5.
        return a + (b - a) * t;
    }

    /**
     * Where value lies between start (0) and end (1), clamped to 0..1.
     */
    public static float rangeProgress(float start, float end, float value) {
        // Example: start 100, end 300 gives 0.25 for value 150 and 0 for value 50.
        float t = (value - start) / (end - start);
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }

    /**
     * From a to b while value goes from start to end; a before, b after.
     */
    public static float interpolate(float a, float b, float value, float start, float end) {
        return lerp(a, b, rangeProgress(start, end, value));
    }

    /**
     * From a to b, starting slowly.
     */
    public static float accelerate(float a, float b, float t) {
        return lerp(a, b, t * t);
    }

    /**
     * From a to b, slowing down at the end.
     */
    public static float decelerate(float a, float b, float t) {
        // The mirror of accelerate: at t = 0.5 it is already 0.75 of the way.
        return lerp(a, b, 1 - (1 - t) * (1 - t));
    }

    /**
     * From a to b, slow at both ends.
     */
    public static float easeInOut(float a, float b, float t) {
        // Exactly halfway at t = 0.5, with zero slope at both ends.
        return lerp(a, b, (1 - (float) Math.cos(t * Math.PI)) / 2);
    }

    public static Interpolator getInterpolator(int type) {
        return InterpolatorFactory.getInterpolator(type);
    }
}
