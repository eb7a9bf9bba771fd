/*
 * Marks a NewAppdrawer3D as animating while a hide animation runs. On its end, it notifies the
 * host, removes the menu from layout with GONE and calls the drawer's finish hook.
 */
package com.go.launchershell.appdrawer;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.LauncherHost;

class HideViewAnimationListener extends AnimationCallbackAdapter {
	/*package*/final NewAppdrawer3D appdrawer;// SUPPRESS CHECKSTYLE

	HideViewAnimationListener(final NewAppdrawer3D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		appdrawer.animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared before the host is notified.
		appdrawer.animating = false;
		((LauncherHost) appdrawer.activityRef.get()).notifyState(
				1, false, new Object[0]);
		appdrawer.menu.setVisibility(View.GONE);
		appdrawer.onAnimationFinished();
	}
}
