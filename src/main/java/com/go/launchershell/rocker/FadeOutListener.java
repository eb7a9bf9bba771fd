/*
 * Calls the rocker's finishPlacement when its fade-out animation ends; start and repeat do
 * nothing.
 */
package com.go.launchershell.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

/**
 * A rocker that has faded out places its icon where it stands and goes.
 */
class FadeOutListener implements AnimationCallback {
	final Rocker rocker;

	FadeOutListener(Rocker rocker) {
		this.rocker = rocker;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only at the end, so placement happens after the rocker has fully faded.
		rocker.finishPlacement();
	}
}
