/*
 * Posted by DockLoadTask through the host. When run, it binds the manager's current dockItems only
 * if getCallbacksFor returns a non-null object for the captured callbacks.
 */
package com.go.launchershell.dock;

import com.go.framework.LauncherCallbacks;

class DockLoadCallback implements Runnable{
	final DockLoadTask loader;
	private final LauncherCallbacks callback;

	DockLoadCallback(DockLoadTask loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callback = callbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.manager.getCallbacksFor(callback);
		if (cb != null) {
			cb.bindDockItems(loader.manager.dockItems);
		}
	}
}
