/*
 * Passes the packages whose widget loader call returned true, together with the
 * PackageChangeTask's operation code, to bindItemsInScreen; it does nothing without live
 * callbacks.
 */
package com.go.framework;

import java.util.ArrayList;

/**
 * status : shortTask
 * @param apps packages whose widgets changed
 */
class BindRemovedAppsTask implements Runnable {
	final PackageChangeTask owner;
	private final ArrayList apps;

	BindRemovedAppsTask(PackageChangeTask reloadTask, ArrayList apps) {
		this.owner = reloadTask;
		this.apps = apps;
	}

	@Override
	public void run() {
		if (owner.owner.callbacks != null) {
			final LauncherCallbacks  callbacks = (LauncherCallbacks) owner.owner.callbacks.get();
			if (callbacks != null) {
				callbacks.bindItemsInScreen(apps,owner.operation);
			}
		}

	}
}
