/*
 * Rocks a view by rotating it along one sine cycle between two angles over the first half of the
 * run, then one cycle between 15 and -12 degrees over the second half. Phase progress is kept in
 * fields across frames, so each frame's branch depends on earlier frames.
 */
package com.go.launchershell.animations;

import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.InterpolationUtils;

/**
 * Rotates back and forth in two phases: first between the given angles,
 * then a smaller swing.
 */

public class ShakeAnim extends Animation {
	private float fromValue;
	private float toValue;
	/**
	 * Only the two-argument constructor sets this, and only then does initialize overwrite the
	 * pivot with the view's center.
	 */
	private boolean centerPivot = false;

	/**
	 * Pivot in the center of the view.
	 */
	public ShakeAnim(float from, float to) {
		this.fromValue = from;
		this.toValue = to;
		centerPivot = true;
	}

	public ShakeAnim(float from, float to, float pivotX, float pivotY) {
		this.fromValue = from;
		this.toValue = to;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		if (centerPivot) {
			// This is integer division, so a width of 75 gives a pivot of 37.
			pivotX = width / 2;
			pivotY = height / 2;
		}
	}

	/**
	 * These fields are never reset here. Once phase 1 reaches 1, a reused instance stays in phase
	 * 2 from its next start.
	 */
	float phase1Progress = 0f;
	float phase2Progress = 0f;
	float phaseSplit = 0.5f;
	float phaseEnd = 1f;
	float pivotX;
	float pivotY;

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform transformation) {
		float rotation = 0f;
		// The final frame always uses rotation 0, so the view ends upright.
		if (interpolatedTime != 1f) {
			if (phase1Progress == 1f) {
				if (phase2Progress != 1f) {
					// Phase 2 only starts after a frame has pushed phase 1 progress to exactly 1.
					// After phase 2 reaches 1, later frames leave rotation at 0.
					phase2Progress = InterpolationUtils.rangeProgress(phaseSplit, phaseEnd,
							interpolatedTime);
					float amp = wave(phase2Progress);
					rotation = lerp(15f, -12f, amp);
				}
			} else {
				phase1Progress = InterpolationUtils.rangeProgress(0f, phaseSplit,
						interpolatedTime);
				float amp = wave(phase1Progress);
				// For 35 and -30: an amplitude of 0.5 gives 2.5 degrees, 1 gives -30, and 0 gives
				// 35.
				rotation = lerp(fromValue, toValue, amp);
			}
		}

		transformation.setRotate(rotation, pivotX, pivotY);
	}

	private float wave(float x) {
		// Maps 0..1 onto one full sine cycle in the range 0..1. The values at 0, 0.25, 0.5 and
		// 0.75 are 0.5, 1, 0.5 and 0, so each phase starts and ends at the midpoint angle.
		return 0.5f + 0.5f * FloatMath.sin((float) (x * 2 * Math.PI));
	}

	private float lerp(float from, float to, float fraction) {
		return fraction * (to - from) + from;
	}
}
