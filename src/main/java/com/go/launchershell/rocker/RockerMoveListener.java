/*
 * Callbacks for the rocker's bounce move. The start raises the shared moveAnimating flag; the end
 * turns the animated shift into a real offset, fades the rocker in and lowers the flag.
 */
package com.go.launchershell.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.view.GLView;

class RockerMoveListener implements AnimationCallback {
	private final GLView view;
	private final int deltaY;
	private final int deltaX;
	final Rocker rocker;

	RockerMoveListener(Rocker rocker, GLView bubble, int dx, int dy) {
		this.view = bubble;
		this.deltaX = dx;
		this.deltaY = dy;
		this.rocker = rocker;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Rocker.moveAnimating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing first stops the held fill-after translation from adding to the real offset
		// below.
		view.clearAnimation();
		
		this.view.offsetLeftAndRight(deltaX);
		this.view.offsetTopAndBottom(deltaY);

		rocker.fadeInAfterMove();
		Rocker.moveAnimating = false;
	}
}
