/*
 * Rotates a popup menu about a fixed pivot while it closes. The animation time is split into two
 * halves, and each half is fed through the interpolator; its output, shifted down by 0.5, scales
 * the rotation angle.
 */
package com.go.launchershell.popupmenu.animation;

import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.animation.AnimationTransform;

/**
 * 
 * 类描述:菜单关闭动画
 * 
 */
public class PopupMenuColseAnimation extends Animation {

	private float pivotX;

	private float pivotY;

	private float rotationAngle;

	Interpolator interpolator;

	public PopupMenuColseAnimation(float pivotX, float pivotY, float rotationAngle) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.rotationAngle = rotationAngle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
		final float rotateInterpolatedTime = InterpolationUtils.rangeProgress(0f, 0.5f, interpolatedTime);
		// The rotation only switches to the second half once the first-half progress reaches
		// exactly 1. Example: an interpolator output of 0.75 with rotationAngle 40 gives (0.75 -
		// 0.5) * 40 = 10 degrees.
		float degree = interpolator.getInterpolation(rotateInterpolatedTime) - 0.5f;
		if (rotateInterpolatedTime == 1.f) {
			// 后半段动画
			final float rotateHInterpolatedTime = InterpolationUtils.rangeProgress(0.5f, 1.0f,
					interpolatedTime);
			degree = interpolator.getInterpolation(rotateHInterpolatedTime) - 0.5f;
		}

		transform.setRotate(degree * rotationAngle, pivotX, pivotY);
	}
}
