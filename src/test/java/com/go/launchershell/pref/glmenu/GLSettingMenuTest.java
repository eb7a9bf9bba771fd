package com.go.launchershell.pref.glmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.go.LauncherStart;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.pref.MainSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GLSettingMenuTest {

	/**
	 * Presses and releases the Menu key, and lets the menu's animation run.
	 */
	public static MenuContainer menuKey(LauncherActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return (MenuContainer) activity.getViewAt(14);
	}

	/**
	 * Opens the menu with the Menu key and taps its tile at position.
	 */
	public static void tapTile(LauncherActivity activity, int position) {
		GLViewGroup grid = (GLViewGroup) menuKey(activity).findViewById(R.id.menu_gridview);
		LauncherActivityTest.tap(activity.getGlContentView(), grid.getChildAt(position));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void theMenuKeyOpensTheSettingMenuAndEachTileActs() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		MenuContainer menu = menuKey(activity);
		assertTrue(menu.isOpened());
		assertEquals(GLView.VISIBLE, menu.getVisibility());
		assertEquals(8, ((GLViewGroup) menu.findViewById(R.id.menu_gridview)).getChildCount());
		// A tap above the tiles closes it, and so does Back.
		LauncherActivityTest.tap(activity.getGlContentView(), activity.getViewAt(1));
		assertFalse(menu.isOpened());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(GLView.GONE, menu.getVisibility());
		menuKey(activity);
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(menu.isOpened());
		assertEquals(GLView.GONE, menu.getVisibility());

		// The screen editor opens the preview; Back closes it.
		tapTile(activity, 4);
		assertEquals(GLView.VISIBLE, activity.getViewAt(3).getVisibility());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(GLView.GONE, activity.getViewAt(3).getVisibility());

		// The events the tiles send: add widget and wallpaper open the dock's edit panel on their
		// tab (1108 to the workspace).
		final List<String> events = new ArrayList<String>();
		MessageHandler workspace = new Recorder(1, events);
		LauncherApplication.addListener(workspace);
		tapTile(activity, 0);
		tapTile(activity, 1);
		tapTile(activity, 2);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.share_content_first),
				send.getStringExtra(Intent.EXTRA_TEXT));
		tapTile(activity, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		tapTile(activity, 5);
		assertEquals(MainSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		comeBack(activity);
		tapTile(activity, 6);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		comeBack(activity);
		tapTile(activity, 7);
		assertEquals("[1108 [1, 0], 1108 [1, 2]]", events.toString());
		assertEquals(GLView.GONE, menu.getVisibility());
		// Update asks the host (209), which checks for a newer version (no address here), and the
		// dock is back on its apps face. The check runs on a thread of its own.
		DragControllerTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 50);
		assertEquals(activity.getString(R.string.update_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(((Dock) activity.getViewAt(5)).getDockLayout().isOffDock());
	}

	/**
	 * The launcher goes behind the screen that a tile started, and comes back to the front.
	 */
	public static void comeBack(LauncherActivity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	public static class Recorder implements MessageHandler {
		private final int id;
		private final List<String> events;

		public Recorder(int id, List<String> events) {
			this.id = id;
			this.events = events;
		}

		@Override
		public boolean handleEvent(Object sender, int msgId, int param, Object... args) {
			events.add(msgId + " " + java.util.Arrays.toString(args));
			return true;
		}

		@Override
		public int getId() {
			return id;
		}
	}
}
