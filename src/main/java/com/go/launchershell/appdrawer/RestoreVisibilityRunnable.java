/*
 * Posted by AppdrawerSwitchRunnable to run once a frame has rendered. It makes the apps view and
 * button layout visible again and updates the preview bar.
 */
package com.go.launchershell.appdrawer;

import android.view.View;

class RestoreVisibilityRunnable implements Runnable {
	final AppdrawerSwitchRunnable parent;

	RestoreVisibilityRunnable(final AppdrawerSwitchRunnable appdrawerSwitchRunnable) {
		parent = appdrawerSwitchRunnable;
	}

	@Override
	public void run() {
		parent.appdrawer.appsView.setVisibility(View.VISIBLE);
		parent.appdrawer.buttonLayout.setVisibility(View.VISIBLE);
		parent.appdrawer.updatePreviewBar(false, 1);
	}
}
