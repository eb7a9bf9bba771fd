/*
 * Clears the folderAnimating flag of an AllAppsSlidingView when the animation it listens to ends;
 * start and repeat keep the adapter's behaviour.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class ClearFlagAnimationListener extends AnimationCallbackAdapter {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	ClearFlagAnimationListener(final AllAppsSlidingView allAppsSlidingView) {
		appdrawer = allAppsSlidingView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		appdrawer.folderAnimating = false;
	}
}
