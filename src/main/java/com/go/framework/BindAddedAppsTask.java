/*
 * Delivers newly added apps to the launcher callbacks from the task queue. It does nothing when
 * the model's weak callbacks reference is unset or collected; otherwise it calls bindAppsUpdated
 * with true, plus the replace and reloaded flags given at construction.
 */
package com.go.framework;

import java.util.ArrayList;

/**
 * status : shortTask
 * @param reloadTask PackageChangeTask
 * @param apps newAdd apps
 * @param replace replace
 * @param reloaded reloaded
 */
class BindAddedAppsTask implements Runnable {
	final PackageChangeTask owner;
	private final ArrayList apps;
	private final boolean replace;
	private final boolean reloaded;

	BindAddedAppsTask(PackageChangeTask reloadTask, ArrayList apps, boolean replace,boolean reloaded) {
		this.owner = reloadTask;
		this.apps = apps;
		this.replace = replace;
		this.reloaded=reloaded;
	}

	@Override
	public void run() {
		if (owner.owner.callbacks != null) {
			final LauncherCallbacks  callbacks = (LauncherCallbacks) owner.owner.callbacks.get();
			if (callbacks != null) {
				callbacks.bindAppsUpdated(apps, true, replace, reloaded);
			}
		}
	}	

}
