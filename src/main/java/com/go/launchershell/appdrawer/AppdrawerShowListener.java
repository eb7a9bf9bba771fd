/*
 * Marks a NewAppdrawer3D as animating while one animation runs, then on its end notifies the host
 * and refreshes the drawer.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.LauncherHost;

class AppdrawerShowListener extends AnimationCallbackAdapter {
	/*package*/final NewAppdrawer3D appdrawer;// SUPPRESS CHECKSTYLE

	AppdrawerShowListener(final NewAppdrawer3D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		appdrawer.animating = true;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared first, so the host notification and onAnimationFinished below already see
		// animating as false.
		appdrawer.animating = false;
		((LauncherHost) appdrawer.activityRef.get()).notifyState(
				1, false, new Object[0]);
		appdrawer.appsView.updateGatherNames();
		appdrawer.onAnimationFinished();
	}
}
