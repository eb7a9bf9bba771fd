package com.go.launchershell.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.go.LauncherStart;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.pref.glmenu.GLSettingMenuTest;
import com.go.launchershell.workspace.Workspace;
import com.go.launchershell.workspace.WorkspaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	/**
	 * The settings menu's screen editor tile (1108 {0}) opens the preview.
	 */
	static Preview open(LauncherActivity activity) {
		GLSettingMenuTest.tapTile(activity, 4);
		return (Preview) activity.getViewAt(3);
	}

	/**
	 * A tap at x, y of the front thumbnail (its own coordinates, as a share of its size).
	 */
	static void tap(LauncherActivity activity, Preview preview, float x, float y) {
		Rect r = preview.hitRect;
		int[] xy = new int[2];
		preview.getLocationInWindow(xy);
		int px = xy[0] + r.left + (int) (r.width() * x);
		WorkspaceTest.swipe(activity.getGlContentView(), px, px,
				xy[1] + r.top + (int) (r.height() * y));
	}

	static void swipe(LauncherActivity activity, Preview preview, int dx) {
		int[] xy = new int[2];
		preview.getLocationInWindow(xy);
		int x = xy[0] + preview.hitRect.centerX();
		WorkspaceTest.swipe(activity.getGlContentView(), x, x + dx,
				xy[1] + preview.hitRect.centerY());
	}

	@Test
	public void theScreenEditorShowsAThumbnailAScreenWhichATapOrBackCloses() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		Preview preview = open(activity);
		assertTrue(preview.isShowing());
		assertEquals(GLView.INVISIBLE, workspace.getVisibility());
		// The five screens and the add page; the current screen in front, smaller than a screen.
		assertEquals(6, preview.getLastIndex());
		assertEquals(2, preview.getCurrentScreen());
		Rect front = preview.hitRect;
		assertTrue(front.width() > workspace.getWidth() / 2 && front.width() < workspace.getWidth());
		assertEquals(workspace.getWidth() / 2, front.centerX(), 2);

		tap(activity, preview, 0.5f, 0.5f);
		assertFalse(preview.isShowing());
		assertEquals(GLView.GONE, preview.getVisibility());
		assertEquals(GLView.VISIBLE, workspace.getVisibility());
		assertEquals(2, workspace.getCurrentScreen());

		open(activity);
		assertTrue(preview.isShowing());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(preview.isShowing());
		assertEquals(GLView.VISIBLE, workspace.getVisibility());
	}

	@Test
	public void thumbnailsScrollAndWrapInCycleModeAndTheTappedOneBecomesCurrent()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		LauncherApplication.getPreferences().getCachedState().setLooping(false, false);
		Preview preview = open(activity);
		swipe(activity, preview, -200);
		assertEquals(3, preview.getCurrentIndex());
		tap(activity, preview, 0.5f, 0.5f);
		assertFalse(preview.isShowing());
		assertEquals(3, workspace.getCurrentScreen());

		// Without the loop the thumbnails stop at the add page.
		open(activity);
		for (int i = 0; i < 3; i++) {
			swipe(activity, preview, -200);
		}
		assertEquals(5, preview.getCurrentIndex());
		// Back leaves on the last screen.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(4, workspace.getCurrentScreen());

		// With it the first screen follows the add page.
		LauncherApplication.getPreferences().getCachedState().setLooping(true, false);
		open(activity);
		for (int i = 0; i < 2; i++) {
			swipe(activity, preview, -200);
		}
		assertEquals(0, preview.getCurrentIndex());
		tap(activity, preview, 0.5f, 0.5f);
		assertEquals(0, workspace.getCurrentScreen());
	}
}
