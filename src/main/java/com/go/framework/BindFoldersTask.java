/*
 * Passes the updated-app list from PackageChangeTask to bindAppsRemoved on the model's callbacks,
 * and does nothing when no callbacks are set or they were collected.
 */
package com.go.framework;

import java.util.ArrayList;

/**
 * status : shortTask
 * @param reloadTask
 * @param apps updated apps
 */
class BindFoldersTask implements Runnable {
	final PackageChangeTask owner;
	private final ArrayList apps;

	BindFoldersTask(PackageChangeTask reloadTask, ArrayList apps) {
		this.owner = reloadTask;
		this.apps = apps;
	}

	@Override
	public void run() {
		if (owner.owner.callbacks != null) {
			final LauncherCallbacks  callbacks = (LauncherCallbacks) owner.owner.callbacks.get();
			if (callbacks != null) {
				callbacks.bindAppsRemoved(apps);
			}
		}

	}
}
