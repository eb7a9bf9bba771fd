/*
 * A Runnable, posted by LoadingView.showDelayed, that calls revealContent on that view.
 */
package com.go.launchershell.progressbar;

class ShowLoadingTask implements Runnable {
	final LoadingView view;

	ShowLoadingTask(LoadingView layout) {
		view = layout;
	}

	public void run() {
		view.revealContent();
	}
}
