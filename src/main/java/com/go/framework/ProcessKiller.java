/*
 * Kills the app's own process when run; with restart set it first dispatches event 204, which has
 * to come before killProcess because nothing runs after it.
 */
package com.go.framework;

import android.os.Process;

class ProcessKiller implements Runnable {
	
	private final boolean restart;
	
	ProcessKiller(boolean restart) {
		this.restart = restart;
	}

	@Override
	public void run() {
		if(restart) {
			LauncherApplication.dispatchEvent(this, 204, 0, new Object[] {null});
		}
		Process.killProcess(Process.myPid());
	}

}
