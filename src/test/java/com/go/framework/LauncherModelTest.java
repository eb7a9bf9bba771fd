/*
 * Runs the launcher model's loader against a Robolectric package manager holding fake apps, with a
 * recording TestCallbacks attached. It checks the workspace items, the folder, the screens and the
 * app list of a first load, then the added and changed apps that follow package broadcasts. Each
 * test attaches its callbacks, starts the loader and polls until the expected callback has
 * arrived.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launchershell.drag.DragControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {

	/**
	 * Every element must be a ShortcutInfo with a component; anything else fails with a cast or
	 * null error instead of returning false.
	 */
	private static boolean has(Iterable<?> apps, String packageName) {
		for (Object o : apps) {
			if (packageName.equals(((ShortcutInfo) o).componentName.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loaderHandsWorkspaceFoldersAndAllAppsToTheCallbacks() throws Exception {
		// Called before the installs, so that the workspace is built for the apps this test
		// installs.
		TestCallbacks.rereadDefaultLayout();
		TestCallbacks.install("com.android.settings", "Settings");
		TestCallbacks.install("com.android.calculator2", "Calculator");
		final TestCallbacks cb = new TestCallbacks();
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		app.attachCallback(cb).startLoader(app, true);
		// Waits for both the finish flag and at least one delivered app before asserting.
		DragControllerTest.waitFor(() -> cb.finished && !cb.appsAdded.isEmpty(), 0);

		assertTrue(cb.finished);
		assertTrue(has(cb.appsAdded, "com.android.settings"));
		assertTrue(has(cb.appsAdded, "com.android.calculator2"));
		UserFolderInfo folder = null;
		boolean settings = false;
		// The last folder seen is kept, and the shortcut titled Settings must be among the
		// workspace items.
		for (ItemInfo item : cb.items) {
			if (item instanceof UserFolderInfo) {
				folder = (UserFolderInfo) item;
			} else if (item instanceof ShortcutInfo) {
				settings |= "Settings".equals(item.title);
			}
		}
		assertTrue(cb.items.toString(), settings);
		// A null folder fails here with a NullPointerException; the layout must hold one folder
		// with exactly one item.
		assertEquals(1, folder.contents.size());
		assertEquals(5, cb.screens.size());
	}

	@Test
	public void packageChangesReachTheAppListAndTheBoundCallbacks() throws Exception {
		TestCallbacks.install("com.android.settings", "Settings");
		final TestCallbacks cb = new TestCallbacks();
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		app.attachCallback(cb).startLoader(app, true);
		DragControllerTest.waitFor(() -> !cb.appsAdded.isEmpty(), 0);

		TestCallbacks.install("com.example.notes", "Notes");
		// The install is followed by a hand-sent ADDED broadcast, as the system would send after
		// installing.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		DragControllerTest.waitFor(() -> has(cb.appsUpdated, "com.example.notes"), 0);
		assertTrue(has(cb.appsUpdated, "com.example.notes"));

		// an update that replaces the launcher activity
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
		// This overload takes a class suffix, so the new activity is com.example.notes.Main2.
		TestCallbacks.install("com.example.notes", ".Main2", "Notes");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.notes")));
		DragControllerTest.waitFor(() -> has(cb.appsChanged, "com.example.notes"), 0);
		assertTrue(has(cb.appsChanged, "com.example.notes"));
		ArrayList<String> apps = new ArrayList<String>();
		// The model's list must carry the new activity and no longer the old one, so REPLACED has
		// to drop stale entries as well as add new ones.
		for (Object o : LauncherApplication.getModel().getAppList()) {
			apps.add(((ShortcutInfo) o).componentName.getClassName());
		}
		assertTrue(apps.toString(), apps.contains("com.example.notes.Main2") && !apps.contains("com.example.notes.Main"));
	}
}
