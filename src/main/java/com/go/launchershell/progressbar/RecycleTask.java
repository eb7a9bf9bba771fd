/*
 * A Runnable that recycles the bitmaps of the loading view's three images, reached through its
 * listener, then dispatches launcher event 210 with one null argument.
 */
package com.go.launchershell.progressbar;

import com.go.framework.LauncherApplication;

class RecycleTask implements Runnable {
	final LoadingAnimationListener owner;

	RecycleTask(LoadingAnimationListener loadingAnimationListener) {
		this.owner = loadingAnimationListener;
	}

	public void run() {
		owner.view.recycleBitmap(owner.view.thumbnail);
		owner.view.recycleBitmap(owner.view.dimView);
		owner.view.recycleBitmap(owner.view.spinner);
		LauncherApplication.dispatchEvent(0, this, 
				210, 0, new Object[]{null});
	}
}
