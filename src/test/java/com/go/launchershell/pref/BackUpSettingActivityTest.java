/*
 * Checks the backup screen's backup, restore and reset-to-default actions across launcher
 * restarts. confirm walks from the launcher settings to the backup screen, taps an entry, confirms
 * the dialog, waits for the work and returns the screen's result to the settings. A change is made
 * straight in the workspace table and only shows after restart, which registers the provider
 * again, re-runs the application's onCreate and launches the home activity again. Camera's
 * presence on the first screen tells which layout is loaded.
 */
package com.go.launchershell.pref;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceActivity;

import com.go.LauncherStart;
import com.go.data.settings.WorkspaceTable;
import com.go.framework.LauncherShellProvider;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BackUpSettingActivityTest {

	/**
	 * The launcher's process after it killed itself, as Android starts it again: the provider
	 * opens the stored database, the application starts, then the home activity.
	 */
	public static LauncherActivity restart() throws Exception {
		// The provider is registered again under the launcher's settings authority, so the rest of
		// the start reads the stored database through a fresh instance.
		Robolectric.setupContentProvider(LauncherShellProvider.class, "com.go.launchershell.settings");
		RuntimeEnvironment.getApplication().onCreate();
		return (LauncherActivity) LauncherStart.launch();
	}

	/**
	 * The workspace is the activity's view at index 1, and its child 0 is the first screen.
	 */
	public static GLViewGroup firstScreen(LauncherActivity launcher) {
		return (GLViewGroup) ((Workspace) launcher.getViewAt(1)).getChildAt(0);
	}

	static void removeCamera(LauncherActivity launcher) {
		// Deletes every workspace row whose intent contains com.android.camera2, straight through
		// the provider; the running screen does not change until a restart.
		launcher.getContentResolver().delete(WorkspaceTable.CONTENT_URI, "intent like ?",
				new String[] { "%com.android.camera2%" });
	}

	/**
	 * Opens the backup screen from the launcher settings, taps the entry and confirms; returns once
	 * the backup screen's task is done, the screen's result handed back to the settings.
	 */
	static BackUpSettingActivity confirm(LauncherActivity launcher, int entry) throws Exception {
		PreferenceActivity main = SettingScreensTest.openSettings(launcher);
		Intent intent = SettingScreensTest.tap(main, R.string.pref_restore_setting);
		ActivityController<BackUpSettingActivity> controller = Robolectric.buildActivity(
				BackUpSettingActivity.class, intent).setup();
		BackUpSettingActivity backup = controller.get();
		// Taps the entry, then confirms the dialog it opens by clicking its positive button.
		SettingScreensTest.tap(backup, entry);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// Polls until the backup screen is finishing or its latest dialog has closed, with a limit
		// of 20, so it returns whichever way the work ends.
		DragControllerTest.waitFor(() -> backup.isFinishing()
				|| !ShadowDialog.getLatestDialog().isShowing(), 20);
		// Only a screen that finished has a result, which is handed to the settings screen as that
		// intent's activity result.
		if (backup.isFinishing()) {
			shadowOf(main).receiveResult(intent, shadowOf(backup).getResultCode(),
					shadowOf(backup).getResultIntent());
		}
		return backup;
	}

	@Test
	public void backupRestoreAndResetBringBackTheirLayoutAfterTheRestart() throws Exception {
		// External storage is marked as mounted so the backup has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		BackUpSettingActivity backup = confirm(launcher, R.string.pref_backup_db);
		// Once a backup exists, the restore entry is enabled.
		assertTrue(backup.restorePreference.isEnabled());

		// Camera leaves the layout; the restore brings back the backed up one, Camera in it.
		removeCamera(launcher);
		launcher = restart();
		assertNull(LauncherActivityTest.find(firstScreen(launcher), "Camera"));
		// A successful restore finishes the backup screen; the restart then loads the restored
		// layout.
		assertTrue(confirm(launcher, R.string.pref_restore_db).isFinishing());
		launcher = restart();
		assertNotNull(LauncherActivityTest.find(firstScreen(launcher), "Camera"));

		// Reset goes back to the default layout.
		removeCamera(launcher);
		// Reset also finishes the screen, and the default layout after the restart includes Camera
		// again.
		assertTrue(confirm(launcher, R.string.pref_reset_to_default).isFinishing());
		launcher = restart();
		assertNotNull(LauncherActivityTest.find(firstScreen(launcher), "Camera"));
	}
}
