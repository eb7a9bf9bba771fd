package com.go.framework;

/**
 * The task for refreshing widgets
 * 
 *
 */
class GoWidgetRefreshTask implements Runnable {
	final ReloadTask owner;
	GoWidgetRefreshTask(ReloadTask owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		// Sends an event with no arguments, with the model as the source.
		LauncherApplication.dispatchEvent(2, owner.owner, 3019, 0, new Object[0]);

	}

}
