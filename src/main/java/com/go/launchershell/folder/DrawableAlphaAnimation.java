/*
 * Animation that ignores the transform and on each frame writes an interpolated alpha straight
 * onto a Drawable, so a background can fade along with a view.
 */
package com.go.launchershell.folder;

import android.graphics.drawable.Drawable;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class DrawableAlphaAnimation extends Animation {

	private final float startValue;
	private final float endValue;
	private final Drawable drawable;

	DrawableAlphaAnimation(float start, float end, Drawable drawable) {
		this.startValue = start;
		this.endValue = end;
		this.drawable = drawable;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			AnimationTransform transformationOut) {
		// The int cast truncates toward zero. For example, going from 0 to 255 at time 0.5 gives
		// 127.5, which is stored as 127.
		int value = (int) (startValue + interpolatedTime
				* (endValue - startValue));
		drawable.setAlpha(value);
	}
}
