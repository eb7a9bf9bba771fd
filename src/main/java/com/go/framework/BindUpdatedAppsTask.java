/*
 * Hands the removed-app list from PackageChangeTask to bindAppsChanged along with the animate
 * flag, which is false only for operation 5. It does nothing when the model's weak callbacks
 * reference is unset or cleared.
 */
package com.go.framework;

import java.util.ArrayList;

/**
 * status : shortTask
 * @param reloadTask PackageChangeTask
 * @param apps removed apps
 * @param animate animate
 */
class BindUpdatedAppsTask implements Runnable {
	final PackageChangeTask owner;
	private final ArrayList apps;
	private final boolean animate;

	BindUpdatedAppsTask(PackageChangeTask reloadTask, ArrayList apps, boolean animate) {
		this.owner = reloadTask;
		this.apps = apps;
		this.animate=animate;
	}

	@Override
	public void run() {
		if (owner.owner.callbacks != null) {
			final LauncherCallbacks  callbacks = (LauncherCallbacks) owner.owner.callbacks.get();
			if (callbacks != null) {
				callbacks.bindAppsChanged(apps,animate);
			}
		}

	}
}
