/*
 * Counts ends of forward drop translations. Each end adds to runningAnimations, and reaching
 * pendingAnimations resets it and clears animating without notifying the callback.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ForwardTranslateListener implements AnimationCallback {

	final DragReorderController owner;

	ForwardTranslateListener(DragReorderController owner) {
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
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
