/*
 * Drives the sliding view's maskAlpha from 255 down to 0 as the animation advances, then applies
 * the base transformation.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;

class FadeInAnimation extends Animation {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	FadeInAnimation(final AllAppsSlidingView allAppsSlidingView) {
		appdrawer = allAppsSlidingView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			com.go.gl.animation.AnimationTransform result) {
		// At time 0.5: 255 - 127.5 = 127.5, truncated to 127.
		appdrawer.maskAlpha = (int) (255 - 255 * interpolatedTime);
		super.applyTransformation(interpolatedTime, result);
	}
}
