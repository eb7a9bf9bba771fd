/*
 * Sends AppMonitor the broadcasts the system sends on package changes and records each listener
 * call as text. It checks that an update folds into one updated call, that an install, a removal
 * and an unavailable-storage event give one call each, and that nothing arrives after
 * unregistering.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorTest {
	/**
	 * Calls in arrival order; the final string comparison depends on that order.
	 */
	final ArrayList<String> calls = new ArrayList<String>();

	class Recorder implements PackageChangeListener {
		/**
		 * These booleans are simply the results of ArrayList.add, which is always true.
		 */
		public boolean onPackagesAdded(String[] p) { return calls.add("added " + Arrays.toString(p)); }
		public boolean onPackagesUpdated(String[] p) { return calls.add("updated " + Arrays.toString(p)); }
		public boolean onPackagesRemoved(String[] p) { return calls.add("removed " + Arrays.toString(p)); }
		public void onPackagesAvailable(String[] p) { calls.add("available " + Arrays.toString(p)); }
		public void onPackagesUnavailable(String[] p) { calls.add("unavailable " + Arrays.toString(p)); }
	}

	/**
	 * Package broadcasts carry a package:<name> uri; EXTRA_REPLACING marks the removal and install
	 * that make up an update.
	 */
	private static Intent packageIntent(String action, String pkg, boolean replacing) {
		return new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
	}

	@Test
	public void packageBroadcastsReachTheListenerOncePerChange() {
		Application app = RuntimeEnvironment.getApplication();
		AppMonitor monitor = new AppMonitor();
		monitor.register(app);
		monitor.setListener(new Recorder());

		// an update sends REMOVED and ADDED with EXTRA_REPLACING, then REPLACED
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "a", true));
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "a", true));
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REPLACED, "a", false));
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "b", false));
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "c", false));
		app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
				.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] {"d", "e"}));
		// Broadcasts are delivered through the main looper, so the listener sees them only after
		// it idles.
		ShadowLooper.idleMainLooper();
		// The REMOVED and ADDED for a carry the replacing flag and give no calls of their own;
		// REPLACED gives the single updated call.
		assertEquals("[updated [a], added [b], removed [c], unavailable [d, e]]", calls.toString());

		monitor.unregister(app);
		app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "f", false));
		ShadowLooper.idleMainLooper();
		// Still four calls: the broadcast for f, sent after unregistering, reaches no listener.
		assertEquals(4, calls.size());
	}
}
