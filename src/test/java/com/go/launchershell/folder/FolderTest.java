package com.go.launchershell.folder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

	private LauncherActivity activity;
	private View content;
	private CellLayout first;
	private UserFolderDialog dialog;

	private void start() throws Exception {
		activity = (LauncherActivity) LauncherStart.launch();
		activity.setCurrentScreen(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		content = activity.getGlContentView();
		first = (CellLayout) ((Workspace) activity.getViewAt(1)).getChildAt(0);
		dialog = (UserFolderDialog) activity.getViewAt(6);
	}

	/**
	 * Taps the folder of the default layout and waits until its dialog is open.
	 */
	private void openFolder() {
		LauncherActivityTest.tap(content, LauncherActivityTest.find(first, "Folder"));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isVisible());
	}

	private void tapAt(float x, float y) {
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, x, y);
		DragControllerTest.touch(content, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void backOrATapOutsideItsBoxClosesTheFolderAndTheDockTakesTapsAgain() throws Exception {
		start();
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		openFolder();
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(slots, "Phone"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(IntentHelper.getDialIntent(activity).filterEquals(
				shadowOf(activity).getNextStartedActivity()));

		openFolder();
		// A tap in the box is no close; one above it is.
		int[] box = new int[2];
		GLView bg = dialog.findViewById(R.id.folder_dialog_bg);
		bg.getLocationInWindow(box);
		tapAt(box[0] + 10, box[1] + bg.getHeight() - 10);
		assertTrue(dialog.isVisible());
		tapAt(box[0] + 10, box[1] / 2);
		assertFalse(dialog.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(slots, "Phone"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(IntentHelper.getDialIntent(activity).filterEquals(
				shadowOf(activity).getNextStartedActivity()));
	}
}
