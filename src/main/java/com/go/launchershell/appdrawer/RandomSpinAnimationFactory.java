package com.go.launchershell.appdrawer;

import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;

/**
 * Factory which creates rotate animations. The animations swing between a
 * randomly determined angle and its negative, around a random pivot.
 */
public class RandomSpinAnimationFactory {

    /**
     * Angles are in degrees. The regular spin draws from 2 to 3 and the slow spin from 0.5 to
     * spinMin, so the two ranges never overlap.
     */
    final float spinMin = 1.5f;
    final float spinMid = 2f;
    final float spinMax = 3f;
    final float pivotMin = 0.25f;
    final float pivotMax = 0.75f;
    /**
     * Durations are in milliseconds. The cast to long truncates, so 349.9 becomes 349.
     */
    final float minDuration = 250f;
    final float maxDuration = 350f;

	private Interpolator interpolator;

	/**
	 * The result lies in [min, max) because Math.random() stays below 1. For min 2, max 3 and a
	 * draw of 0.4 it gives 2.4.
	 */
	private static float randomBetween(float min, float max) {
	    return (max - min) * (float) Math.random() + min;
	}
	
	/**
	 * Constructor.
	 */
	public RandomSpinAnimationFactory() {
		interpolator = InterpolatorFactory.getInterpolator(3, 0);
	}
	
	/**
	 * Creates a rotate animation with a random angle, duration, and pivot, to be
	 * repeated infinitely.
	 */
	public Animation createSpinAnimation() {
		float degrees = randomBetween(spinMid, spinMax);
        // Swings between -degrees and +degrees, so 2.4 gives a 4.8-degree sweep. Each call draws
        // its own pivots.
        Animation a = new RotateAnimation(-degrees, degrees,
                Animation.RELATIVE_TO_SELF, randomBetween(pivotMin, pivotMax),
                Animation.RELATIVE_TO_SELF, randomBetween(pivotMin, pivotMax));
        a.setDuration((long) randomBetween(minDuration, maxDuration));
        a.setInterpolator(interpolator);
        // Repeats without end, so the caller has to stop or clear it.
        a.setRepeatCount(Animation.INFINITE);
        return a;
	}

	/**
	 * Creates a spin with a smaller angle.
	 */
	public Animation createSlowSpinAnimation() {
		float degrees = randomBetween(0.5f, spinMin);
        Animation a = new RotateAnimation(-degrees, degrees,
                Animation.RELATIVE_TO_SELF, randomBetween(pivotMin, pivotMax),
                Animation.RELATIVE_TO_SELF, randomBetween(pivotMin, pivotMax));
        a.setDuration((long) randomBetween(minDuration, maxDuration));
        a.setInterpolator(interpolator);
        a.setRepeatCount(Animation.INFINITE);
        return a;
	}
}
