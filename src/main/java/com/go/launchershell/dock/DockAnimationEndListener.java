/*
 * Counts down the dock's running animations as each one ends and, once none remain, asks the dock
 * to refresh its indices.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class DockAnimationEndListener implements AnimationCallback {
	final Dock dock;

	DockAnimationEndListener(Dock dock) {
		this.dock = dock;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dock.animatingCount--;
		if (dock.animatingCount <= 0) {
			dock.refreshIndices();
		}
	}
}
