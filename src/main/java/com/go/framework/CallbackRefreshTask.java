/*
 * Asks the model's current callbacks to refresh the workspace. loadAllApps posts it once apps are
 * already loaded, and a collected reference is skipped.
 */
package com.go.framework;

/**
 * callback refresh task.
 * @param reloadTask AppsLoaderThread
 */
class CallbackRefreshTask implements Runnable {
	final  AppsLoaderThread  owner;
	
	CallbackRefreshTask( AppsLoaderThread reloadTask){
		this.owner=reloadTask;
	}

 

		@Override
			public void run() {
					LauncherCallbacks  cb =(LauncherCallbacks) owner.owner.callbacks.get();
				if (cb != null) {
					cb.refreshWorkspace();
				}
			}

}
