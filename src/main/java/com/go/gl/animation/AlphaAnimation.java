/*
 * Animates opacity only, blending start and end alpha linearly by interpolated time; the transform
 * matrix and bounds stay untouched.
 */
package com.go.gl.animation;

public class AlphaAnimation extends Animation { 
	
	private float startAlpha;
	
	private float endAlpha;
	
	public AlphaAnimation(float start, float end) {
		startAlpha = start;
		endAlpha = end;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
		// From 1 to 0 at time 0.25 this gives 1 + (0 - 1) * 0.25 = 0.75.
		transform.setAlpha(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
	
}
