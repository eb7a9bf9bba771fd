/*
 * Clears hitRectHidden on the given Dock when the animation it is attached to ends.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class DockHideAnimationListener extends AnimationCallbackAdapter{
	
	final Dock dock;

	DockHideAnimationListener(Dock dock) {
		this.dock = dock;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		dock.hitRectHidden = false;
	}	
}
