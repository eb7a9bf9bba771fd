/*
 * Stores the background view's current drawable in savedBackground before replacing it with
 * blurDrawable, then invalidates the workspace so it redraws.
 */
package com.go.launchershell.workspace;

class SetBackgroundRunnable implements Runnable {
	final BackgroundBlurThread parent;

	SetBackgroundRunnable(BackgroundBlurThread parent) {
		this.parent = parent;
	}

	@Override
	public void run() {

		parent.owner.savedBackground = parent.owner.backgroundView.getBackground();
		parent.owner.backgroundView.setBackground(parent.owner.blurDrawable, false);

		parent.owner.invalidate();
	}
}
