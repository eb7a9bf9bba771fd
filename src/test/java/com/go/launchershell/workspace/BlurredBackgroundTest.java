/*
 * Checks that the app drawer's background follows the individual settings. When the drawer is
 * opened from the dock's Apps slot it first has no background. After the preference is tapped in
 * IndividualSettingActivity, the drawer gets a SpriteDrawable as wide as the workspace's wallpaper
 * bitmap. Leaving the drawer with back clears the background again.
 */
package com.go.launchershell.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.go.LauncherStart;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.pref.IndividualSettingActivity;
import com.go.launchershell.pref.SettingScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BlurredBackgroundTest {

	/**
	 * Opens the app drawer by the dock's Apps slot.
	 */
	private static GLView openDrawer(LauncherActivity launcher) {
		// View 5 is cast to the dock and view 2 is returned as the drawer, as the casts here
		// assume.
		GLViewGroup slots = ((Dock) launcher.getViewAt(5)).getDockLayout().getDockLayer();
		LauncherActivityTest.tap(launcher.getGlContentView(),
				LauncherActivityTest.find(slots, "Apps"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return launcher.getViewAt(2);
	}

	@Test
	public void theBlurredWallpaperShowsBehindTheDrawerWhereTheIndividualSettingsTurnItOn()
			throws Exception {
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) launcher.getViewAt(1);
		assertNull(openDrawer(launcher).getBackground());
		// Back closes the drawer, so the next openDrawer starts from a closed state.
		launcher.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

		PreferenceActivity individual = (PreferenceActivity) SettingScreensTest.start(
				new Intent(launcher, IndividualSettingActivity.class));
		SettingScreensTest.tap(individual, R.string.pref_fuzzy_background);
		GLView drawer = openDrawer(launcher);
		// The wallpaper is blurred on a thread of its own.
		DragControllerTest.waitFor(() -> drawer.getBackground() != null, 20);
		assertTrue(drawer.getBackground() instanceof SpriteDrawable);
		// Only the widths are compared: the sprite's intrinsic width must equal the wallpaper
		// bitmap's.
		assertEquals(workspace.wallpaperBitmap.getWidth(),
				drawer.getBackground().getIntrinsicWidth());

		launcher.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// This is the same drawer reference as above, so its background was removed, not replaced.
		assertNull(drawer.getBackground());
	}
}
