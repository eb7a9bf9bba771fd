/*
 * Counts down the dock's running animations as each one ends; once the count drops to zero or
 * below, the dock refreshes its indices and clears its animating flag.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class AnimationCountdownListener implements AnimationCallback{
	final Dock dock;
	AnimationCountdownListener(Dock dock){
		this.dock = dock;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dock.animatingCount--;
		if ( dock.animatingCount <= 0 ) {
			dock.refreshIndices();
			dock.animating = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
