package com.go.framework;

import android.util.Log;

/**
 * Marks the previous binding step as done and wakes up the waiting loader.
 * @param reloadTask AppsLoaderThread
 */
class LoaderStepDoneTask implements Runnable {
	final AppsLoaderThread owner;
	
	LoaderStepDoneTask(AppsLoaderThread reloadTask){
		this.owner=reloadTask;
	}
	
	@Override
	public void run() {
		// Must lock the loader object itself, the monitor its waiter uses. Calling notify()
		// without it throws IllegalMonitorStateException.
		synchronized (owner) {
			owner.stepDone = true;
			Log.d("Launcher.Model", "done with previous binding step");
			owner.notify();
		}
	}

}
