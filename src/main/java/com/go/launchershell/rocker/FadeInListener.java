/*
 * Sets the static flag Rocker.locked for the length of one fade-in and clears it at the end. The
 * flag is shared by the class, so a single fade-in locks every rocker.
 */
package com.go.launchershell.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

/**
 * Every rocker is busy (locked) while one fades in.
 */
class FadeInListener implements AnimationCallback {
	final Rocker rocker;

	FadeInListener(Rocker rocker) {
		this.rocker = rocker;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Rocker.locked = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Rocker.locked = false;
	}
}
