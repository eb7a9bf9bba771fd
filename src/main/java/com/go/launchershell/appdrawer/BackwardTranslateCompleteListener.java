/*
 * Used for backward live-drag shifts: any start marks the controller as animating. Each end adds
 * to runningAnimations, and when it reaches pendingAnimations it resets, clears animating and
 * calls onReorderFinished.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class BackwardTranslateCompleteListener implements AnimationCallback {

	final DragReorderController owner;

	BackwardTranslateCompleteListener(DragReorderController owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (!owner.animating) {
			owner.animating = true;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.runningAnimations++;
		if (owner.runningAnimations >= owner.pendingAnimations) {

			owner.runningAnimations = 0;

			owner.animating = false;

			owner.callback.onReorderFinished();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
