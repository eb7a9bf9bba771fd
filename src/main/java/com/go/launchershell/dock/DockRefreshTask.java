/*
 * Runnable that, when run, detaches the dock's open folder view.
 */
package com.go.launchershell.dock;

class DockRefreshTask implements Runnable {

	final Dock dock;
	DockRefreshTask(Dock dock){
		this.dock = dock;
	}

	@Override
	public void run() {
		dock.detachView(dock.openFolder);
	}
}
