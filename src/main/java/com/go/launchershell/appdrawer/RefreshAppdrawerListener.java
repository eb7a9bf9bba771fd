/*
 * On animation end, gets the host through the sliding view's activity reference, takes its view at
 * position 2 as a NewAppdrawer3D and asks it to open; start and repeat do nothing.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.launchershell.LauncherHost;

class RefreshAppdrawerListener implements AnimationCallback {
	final AllAppsSlidingView appdrawer;

	RefreshAppdrawerListener(AllAppsSlidingView allAppsSV) {
		appdrawer = allAppsSV;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		((NewAppdrawer3D) ((LauncherHost) appdrawer.activityRef.get())
				.getViewAt(2)).requestOpen();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
