/*
 * Sets scrollPage back to 0, dispatches a launcher event, shows page 2 and then stops the screen
 * scroller.
 */
package com.go.launchershell.workspace;

import com.go.framework.LauncherApplication;

class ResetScrollRunnable implements Runnable {
	final Workspace owner;

	ResetScrollRunnable(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.scrollPage = 0;
		LauncherApplication.dispatchEvent(8,
				this, 1118, 0, null);
		owner.showPage(2, -1);
		owner.getScreenScroller().stop();
	}
}
