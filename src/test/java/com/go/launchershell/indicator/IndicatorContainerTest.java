/*
 * Checks the screen indicator dots end to end, driving the real launcher under Robolectric: the
 * dots start hidden, a choice in the individual settings screen shows them, and they then mirror
 * the workspace one dot per screen. A tap on a dot and a horizontal drag across the dots each
 * switch the current screen. The looper is idled after every step so that posted work and scroll
 * animations finish before the assertions read state.
 */
package com.go.launchershell.indicator;

import static com.go.launchershell.drag.DragControllerTest.centre;
import static com.go.launchershell.drag.DragControllerTest.move;
import static com.go.launchershell.drag.DragControllerTest.release;
import static com.go.launchershell.drag.DragControllerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.pref.SettingScreensTest;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IndicatorContainerTest {

	@Test
	public void theDotsChosenInTheSettingsShowOneItemAScreenAndATapOrDragOnThemPicksTheScreen()
			throws Exception {
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) launcher.getViewAt(1);
		View content = launcher.getGlContentView();
		// Scans the top container's direct children and keeps the last IndicatorContainer found;
		// if none exists, dots stays null and the first assertion throws a NullPointerException.
		IndicatorContainer dots = null;
		for (int i = 0; i < launcher.getTopContainer().getChildCount(); i++) {
			if (launcher.getTopContainer().getChildAt(i) instanceof IndicatorContainer) {
				dots = (IndicatorContainer) launcher.getTopContainer().getChildAt(i);
			}
		}
		// Before any setting is changed, the dots are hidden.
		assertFalse(dots.isVisible());

		// Opens the launcher settings, taps the individual-settings entry and starts the screen
		// from the intent that tap returned.
		PreferenceActivity individual = (PreferenceActivity) SettingScreensTest.start(
				SettingScreensTest.tap(SettingScreensTest.openSettings(launcher),
						R.string.pref_individual_setting));
		SettingScreensTest.tap(individual, R.string.pref_merge_indicator);
		// Taps the merge-indicator entry and picks choice 1 in the list it opens; 500 ms of idling
		// lets the change reach the launcher.
		SettingScreensTest.choose(1);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(dots.isVisible());
		// Showing the dots hides the top container's child at index 1.
		assertEquals(View.GONE, launcher.getTopContainer().getChildAt(1).getVisibility());
		// One dot per workspace screen, so adding or removing screens must keep the counts equal.
		assertEquals(workspace.getChildCount(), dots.getChildCount());

		// Dot indexes match screen indexes, so a tap on dot 3 must end on screen 3 once the scroll
		// has run for 1000 ms.
		LauncherActivityTest.tap(content, dots.getChildAt(3));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(3, workspace.getCurrentScreen());

		// Along the dots from the first to the second: the screen under the finger.
		float[] at = centre(dots.getChildAt(0));
		touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Moves right by the x distance between the centres of dots 0 and 1 with no vertical
		// change; for centres at x 100 and 130 the finger moves 30 px and is released over dot 1.
		release(content, move(content, at, centre(dots.getChildAt(1))[0] - at[0], 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(1, workspace.getCurrentScreen());
	}
}
