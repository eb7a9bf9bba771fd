/*
 * Turns Android package broadcasts into calls on a PackageChangeListener. register subscribes this
 * one receiver with two filters: one with the package data scheme for single-package actions, and
 * one without a scheme for the external-storage actions, whose intents carry a package list
 * instead of a uri. onReceive reads the listener once and sorts each intent by action. It passes
 * either a one-element array or the whole list. unregister drops both subscriptions in one call.
 */
package com.go.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Receives the system's package broadcasts while registered and tells the listener which packages
 * were added, updated, removed, or became available or unavailable (apps on external storage).
 */
public class AppMonitor extends BroadcastReceiver {
	/**
	 * Read once per broadcast in onReceive; while it is null, every broadcast is ignored.
	 */
	private PackageChangeListener listener;

	public void setListener(PackageChangeListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
		// The external-storage actions carry no package uri, so a filter with the package scheme
		// would never match them; hence the second filter.
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		context.registerReceiver(this, filter);
	}

	/**
	 * One call removes both filters added by register; Context throws IllegalArgumentException if
	 * the receiver is not registered.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Copied to a local so that a setListener call between the null check and the callback
		// cannot swap it.
		PackageChangeListener l = listener;
		String action = intent.getAction();
		if (l == null || action == null) {
			return;
		}
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			l.onPackagesAvailable(intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST));
			return;
		}
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			l.onPackagesUnavailable(intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST));
			return;
		}
		Uri data = intent.getData();
		// For a uri such as package:a.b, the scheme-specific part is the package name a.b.
		String packageName = data == null ? null : data.getSchemeSpecificPart();
		if (packageName == null || packageName.length() == 0) {
			return;
		}
		String[] packages = new String[] {packageName};
		// An update also sends ADDED and REMOVED with EXTRA_REPLACING: only REPLACED counts for it.
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// CHANGED and REPLACED are both reported as updates, whatever EXTRA_REPLACING says.
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			l.onPackagesUpdated(packages);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
			l.onPackagesAdded(packages);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
			l.onPackagesRemoved(packages);
		}
	}
}
