/*
 * Builds Interpolator objects from a curve number and an easing mode. Each curve is written once
 * as an ease-in function on 0..1. Easing derives ease-out by mirroring it, and ease-in-out by
 * running it twice at double speed. Unknown types fall back to linear and unknown easings to
 * ease-out.
 */
package com.go.gl.animation;

import android.view.animation.Interpolator;

/**
 * Easing curves by number. Types: 0 linear, 1 quadratic, 2 cubic, 3 quartic, 4 quintic, 5 sine,
 * 6 exponential, 7 circular, 8 spring (settles at the end with a decaying swing; factors
 * {decay, period}, both as fractions of the animation). Easings: 0 eases out (slows down at the
 * end), 1 eases in (starts slowly), 2 eases in and out.
 */
public class InterpolatorFactory {
    public static final int EASE_OUT = 0;
    public static final int EASE_IN = 1;
    public static final int EASE_IN_OUT = 2;

    private static final int SPRING = 8;
    /**
     * Shared default {decay, period}, used whenever the factors are null or have fewer than two
     * values, for any type.
     */
    private static final float[] SPRING_FACTORS = { 0.3f, 0.3f };

    private InterpolatorFactory() {
    }

    /**
     * The curve of the given type, easing out.
     */
    public static Interpolator getInterpolator(int type) {
        return getInterpolator(type, EASE_OUT);
    }

    public static Interpolator getInterpolator(int type, int easing) {
        // Only the spring gets default factors; the other curves ignore decay and period.
        return getInterpolator(type, easing, type == SPRING ? SPRING_FACTORS : null);
    }

    public static Interpolator getInterpolator(int type, int easing, float[] factors) {
        return new Easing(type, easing, factors);
    }

    private static class Easing implements Interpolator {
        private final int type;
        private final int easing;
        private final float decay;
        private final float period;

        Easing(int type, int easing, float[] factors) {
            this.type = type;
            this.easing = easing;
            // A shorter array falls back to the defaults instead of failing on f[1].
            float[] f = factors != null && factors.length >= 2 ? factors : SPRING_FACTORS;
            decay = f[0];
            period = f[1];
        }

        @Override
        public float getInterpolation(float t) {
            switch (easing) {
                case EASE_IN:
                    return easeIn(t);
                case EASE_IN_OUT:
                    // Example with the quadratic: t = 0.25 gives easeIn(0.5)/2 = 0.125, and t =
                    // 0.75 gives 1 - easeIn(0.5)/2 = 0.875; the two halves meet at 0.5.
                    return t < 0.5f ? easeIn(2 * t) / 2 : 1 - easeIn(2 - 2 * t) / 2;
                default:
                    // Ease-out mirrors the curve: the quadratic at t = 0.5 gives 1 - 0.25 = 0.75.
                    return 1 - easeIn(1 - t);
            }
        }

        /**
         * The curve easing in: 0 at t = 0, 1 at t = 1.
         */
        private float easeIn(float t) {
            switch (type) {
                case 1:
                    return t * t;
                case 2:
                    return t * t * t;
                case 3:
                    return t * t * t * t;
                case 4:
                    return t * t * t * t * t;
                case 5:
                    return 1 - (float) Math.cos(t * Math.PI / 2);
                case 6:
                    // 2^(10(t-1)) is about 0.001 at t = 0, so 0 is returned there exactly; at t =
                    // 1 it is 1.
                    return t <= 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
                case 7:
                    // max keeps the square root's argument from going negative when t is slightly
                    // above 1.
                    return 1 - (float) Math.sqrt(Math.max(0, 1 - t * t));
                case SPRING:
                    float u = 1 - t;
                    // u is the time left: exp(-u/decay) shrinks the swing and the cosine repeats
                    // every period. At t = 1, u is 0 and the value is exactly 1; toward t = 0 it
                    // swings around 0 with a shrinking amplitude.
                    return (float) (Math.exp(-u / decay) * Math.cos(2 * Math.PI * u / period));
                default:
                    return t;
            }
        }
    }
}
