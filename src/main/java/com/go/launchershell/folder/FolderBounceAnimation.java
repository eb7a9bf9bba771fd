/*
 * Scales a folder view about a fixed pivot and reads the view's isOpen flag on every frame: while
 * it is open the progress passes through a bounce interpolator, otherwise it is linear.
 */
package com.go.launchershell.folder;

import android.view.animation.BounceInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

/**
 * Scale animation for FolderView that bounces while the folder is open.
 */
class FolderBounceAnimation extends Animation {
	private final float startValue;
	private final float endValue;
	private final float pivotX;
	private final float pivotY;
	final FolderView folderView;
	BounceInterpolator interpolator;

	/**
	 * Note the argument order: endValue comes before startValue.
	 */
	FolderBounceAnimation(FolderView folderview, float endValue,
			float startValue, float pivotX, float pivotY) {
		interpolator = new BounceInterpolator();
		folderView = folderview;
		this.startValue = startValue;
		this.endValue = endValue;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
		float scaleValue = 0.0f;
		if (folderView.isOpen) {
			scaleValue = (endValue - startValue)
					* interpolator.getInterpolation(interpolatedTime)
					+ startValue;
		} else {
			// Linear example: startValue 0.8, endValue 1.0 and interpolatedTime 0.5 give 0.2 × 0.5
			// + 0.8 = 0.9.
			scaleValue = (endValue - startValue) * interpolatedTime + startValue;
		}
		t.setScale(scaleValue, pivotX, pivotY);
	}
}
