package com.go.launchershell.pref.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.go.LauncherStart;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.pref.MainSettingActivity;
import com.go.launchershell.pref.glmenu.GLSettingMenuTest;
import com.go.launchershell.pref.glmenu.MenuContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuPopupTest {

	/**
	 * Presses Menu while the GL menu can't show; taps the 2D menu's tile at position.
	 */
	private static void tapTile(LauncherActivity activity, int position) {
		GLSettingMenuTest.menuKey(activity);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(popup.isShowing());
	}

	@Test
	public void theMenuKeyShowsThe2DMenuWhileTheGLMenuIsHeldAndItsTilesAct() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// The launcher settings tile holds the GL menu until the launcher comes back to the front.
		GLSettingMenuTest.tapTile(activity, 5);
		shadowOf(activity).getNextStartedActivity();
		MenuContainer menu = (MenuContainer) activity.getViewAt(14);
		assertTrue(menu.isLocked());

		tapTile(activity, 5);
		assertFalse(menu.isOpened());
		assertEquals(MainSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tapTile(activity, 6);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		tapTile(activity, 4);
		assertEquals(GLView.VISIBLE, activity.getViewAt(3).getVisibility());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

		// Add widget asks for the dock's edit panel on its first tab (1108 to the workspace), as
		// the GL menu's tile does.
		List<String> events = new ArrayList<String>();
		LauncherApplication.addListener(new GLSettingMenuTest.Recorder(1, events));
		tapTile(activity, 0);
		assertEquals("[1108 [1, 0]]", events.toString());
		// Update asks the host (209), which checks for a newer version (no address here) and gives
		// the held menu back.
		tapTile(activity, 7);
		DragControllerTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 50);
		assertEquals(activity.getString(R.string.update_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isLocked());
	}
}
