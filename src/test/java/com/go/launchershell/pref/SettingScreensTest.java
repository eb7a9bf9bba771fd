/*
 * Drives the launcher's settings screens end to end under Robolectric. Helpers start the main
 * settings from the GL menu tile, tap a preference by its title, pick an item in the list dialog
 * that is showing and read one integer column through the content resolver. The first test checks
 * that every sub-screen opens with a known preference and that a gesture bound to an app is
 * stored. The second changes the transition, the drawer grid and the label size, then checks both
 * the stored column and the running launcher's views. tap only sees activities started by the
 * screen passed to it, and choose acts on the latest dialog, so calls must follow the order the
 * screens open.
 */
package com.go.launchershell.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go.LauncherStart;
import com.go.data.settings.SettingAppTable;
import com.go.data.settings.SettingGestureTable;
import com.go.data.settings.SettingIndividualTable;
import com.go.data.settings.SettingScreenTable;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.pref.glmenu.GLSettingMenuTest;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/**
	 * Starts the activity of the intent as Android does.
	 */
	public static Activity start(Intent intent) throws Exception {
		// Robolectric records started intents without launching them, so the class named by the
		// intent's component is loaded and built here; an intent with no component throws a
		// NullPointerException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume, so its preference list
		// exists when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The launcher settings, as the settings menu's tile starts them.
	 */
	public static PreferenceActivity openSettings(LauncherActivity launcher) throws Exception {
		// Tile 5 of the GL setting menu starts the main settings; the cast assumes that activity
		// is a PreferenceActivity.
		GLSettingMenuTest.tapTile(launcher, 5);
		return (PreferenceActivity) start(shadowOf(launcher).getNextStartedActivity());
	}

	/**
	 * Taps the preference with this title in the screen's list; returns the activity it starts.
	 */
	public static Intent tap(PreferenceActivity screen, int title) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		// Compares the title of each adapter row that is a Preference with the resolved string;
		// category headers and other rows are skipped.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Preference && screen.getString(title).equals(
					((Preference) adapter.getItem(i)).getTitle().toString())) {
				// The view argument is null; the click goes through the list's item click
				// listener, which PreferenceActivity routes to the preference.
				list.performItemClick(null, i, 0);
				// Idling 100 ms lets posted work run before the started intent is read; the result
				// is null if the preference started nothing.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		// The title text in the message makes a missing or renamed preference plain in the test
		// output.
		throw new AssertionError("no preference " + screen.getString(title));
	}

	/**
	 * Picks the item at index in the list dialog that is shown.
	 */
	public static void choose(int index) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
		// The latest dialog must be an AlertDialog with a list; idling lets its click callback run
		// and store the choice.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Queries with no projection and reads the first row; with a null where this is the table's
	 * first row, and an empty result makes getInt throw.
	 */
	static int read(Activity activity, android.net.Uri table, String column, String where) {
		Cursor c = activity.getContentResolver().query(table, null, where, null, null);
		c.moveToFirst();
		int value = c.getInt(c.getColumnIndex(column));
		c.close();
		return value;
	}

	@Test
	public void eachSettingsScreenOpensFromTheLauncherSettingsAndShowsItsPreferences()
			throws Exception {
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		PreferenceActivity main = openSettings(launcher);
		// Each pair is a screen's title followed by the key of one preference that screen must
		// hold.
		int[][] screens = {
			{ R.string.pref_individual_setting, R.string.key_wallpaper_cut_model_setting },
			{ R.string.pref_screen_setting, R.string.key_screen_grid },
			{ R.string.pref_appfuncinfo_setting, R.string.key_pref_appfun_grid_size_title },
			{ R.string.pref_go_effects, R.string.key_desktop_transition },
			{ R.string.appfuncinfo_setting, R.string.key_prevent_force_close },
			{ R.string.pref_about_setting, R.string.key_copyright_info } };
		for (int[] screen : screens) {
			PreferenceActivity opened = (PreferenceActivity) start(tap(main, screen[0]));
			assertNotNull(opened.findPreference(opened.getString(screen[1])));
		}
		tap(main, R.string.pref_restore_setting);
		// The restore entry starts its activity for a result, so it is read from the for-result
		// queue and only its request code is checked.
		assertEquals(700, shadowOf(main).getNextStartedActivityForResult().requestCode);
		PreferenceActivity individual = (PreferenceActivity) start(
				tap(main, R.string.pref_individual_setting));
		PreferenceActivity font = (PreferenceActivity) start(tap(individual, R.string.pref_font_size));
		assertNotNull(font.findPreference(font.getString(R.string.key_app_labels_color)));

		// A gesture set to open an app: AppList lists the apps and returns the one tapped.
		ActivityController<OperateSettingActivity> controller = Robolectric.buildActivity(
				OperateSettingActivity.class, tap(main, R.string.pref_operate_setting)).setup();
		// The controller is kept so that the activity can be paused later, which is when the test
		// expects the gesture row to be written.
		OperateSettingActivity operate = controller.get();
		tap(operate, R.string.pref_gesture_1);
		// Picks the third operate type; its entry text later leads the summary.
		choose(2);
		Intent pick = shadowOf(operate).getNextStartedActivityForResult().intent;
		Activity appList = start(pick);
		ListView apps = ((android.app.ListActivity) appList).getListView();
		// The app list's adapter is not ready at once, so the test polls with a limit of 20 before
		// clicking the first app.
		DragControllerTest.waitFor(() -> apps.getAdapter() != null, 20);
		apps.performItemClick(null, 0, 0);
		Intent picked = shadowOf(appList).getResultIntent();
		// Robolectric does not deliver results between activities, so the picked intent is handed
		// to the operate screen by hand.
		shadowOf(operate).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(operate.getResources().getStringArray(R.array.operate_type_entries)[2] + "->"
				+ picked.getStringExtra("title"),
				operate.findPreference("gesture_1").getSummary().toString());
		// Pausing the screen is expected to store the gesture; its row, gestureid 1, must then
		// hold -2 in goshortcutitem.
		controller.pause();
		assertEquals(-2, read(operate, SettingGestureTable.CONTENT_URI, "goshortcutitem",
				"gestureid = 1"));
	}

	@Test
	public void aChangedSettingIsStoredAndReachesTheRunningLauncher() throws Exception {
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		PreferenceActivity main = openSettings(launcher);

		// The screen transition: value 3 (the sixth entry) is the effect of the next swipe.
		PreferenceActivity effects = (PreferenceActivity) start(tap(main, R.string.pref_go_effects));
		tap(effects, R.string.pref_desktop_transition);
		choose(5);
		// Both the stored column and the live scroller's effector are checked, so the change must
		// reach the table and the running workspace.
		assertEquals(3, read(main, SettingScreenTable.CONTENT_URI, "effectortype", null));
		Workspace workspace = (Workspace) launcher.getViewAt(1);
		assertEquals(3, workspace.getScreenScroller().getEffector().getType());

		// The drawer grid: 4 columns by 5 rows.
		PreferenceActivity drawerSettings = (PreferenceActivity) start(
				tap(main, R.string.pref_appfuncinfo_setting));
		tap(drawerSettings, R.string.pref_grid_size);
		choose(1);
		// Only rownum is read back; the column count is checked on the drawer below.
		assertEquals(5, read(main, SettingAppTable.CONTENT_URI, "rownum", null));
		GLViewGroup slots = ((Dock) launcher.getViewAt(5)).getDockLayout().getDockLayer();
		// Opens the drawer from the dock's "Apps" item; its grid must already use the new size.
		LauncherActivityTest.tap(launcher.getGlContentView(), LauncherActivityTest.find(slots, "Apps"));
		NewAppdrawer3D drawer = (NewAppdrawer3D) launcher.getViewAt(2);
		assertEquals(4, drawer.appsView.getCellCol());
		assertEquals(5, drawer.appsView.getCellRow());
		// Back closes the drawer before the next settings screens are opened.
		launcher.onBackPressed();

		// The label size: a custom size of 18 from the size dialog's seek bar.
		PreferenceActivity individual = (PreferenceActivity) start(
				tap(main, R.string.pref_individual_setting));
		FontSettingActivity font = (FontSettingActivity) start(
				tap(individual, R.string.pref_font_size));
		tap(font, R.string.pref_font_size);
		choose(1);
		// Progress 8 is expected to give the size 18 that is read back below.
		font.seekBar.setProgress(8);
		font.sizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(18, read(main, SettingIndividualTable.CONTENT_URI, "appname_fontsize", null));
		// The text size is compared in pixels: 18 sp converted with the launcher's display
		// metrics, within 0.01.
		GLTextViewWrapper label = (GLTextViewWrapper) LauncherActivityTest.find(
				(GLViewGroup) workspace.getChildAt(0), "Settings").findViewById(R.id.app_name);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				launcher.getResources().getDisplayMetrics()),
				((TextView) label.getView()).getTextSize(), 0.01f);
	}
}
