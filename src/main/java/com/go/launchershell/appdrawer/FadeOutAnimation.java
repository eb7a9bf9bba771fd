/*
 * Drives the sliding view's maskAlpha from 0 up to 255 as the animation advances, then applies the
 * base transformation.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class FadeOutAnimation extends Animation {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	FadeOutAnimation(final AllAppsSlidingView allAppsSlidingView) {
		appdrawer = allAppsSlidingView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform result) {
		// At time 0.5, 127.5 is truncated to 127 by the cast.
		appdrawer.maskAlpha = (int) (255 * interpolatedTime);
		super.applyTransformation(interpolatedTime, result);
	}
}
