/*
 * Starts the whole launcher through LauncherStart.launch and checks the home workspace, the order
 * of the top-level layers, the dock, the app drawer and the broadcasts that add apps and
 * shortcuts. Results are read from the view tree, from launcher.db through the content resolver,
 * and from Robolectric's shadows of started activities and toasts. The public static helpers
 * (find, tap, installShortcut, count, inDrawer, broadcast) are shared with other test classes such
 * as AppdrawerTest. Every test launches a fresh activity, and after each tap or broadcast the main
 * looper is idled so that handlers, animations and binds have finished before anything is
 * asserted.
 */
package com.go.launchershell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.data.ItemInfo;
import com.go.data.RecentAppInfo;
import com.go.data.ShortcutInfo;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * Looks only at direct children and returns the first whose tag is an ItemInfo with exactly
	 * this title; children without such a tag are skipped, and null comes back when nothing
	 * matches.
	 */
	public static GLView find(GLViewGroup page, String title) {
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			if (tag instanceof ItemInfo && title.equals(((ItemInfo) tag).title)) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	public static Intent installShortcut(LauncherActivity activity, String name) {
		// The target is returned so the caller can look for its stored row; its data URI ends in
		// the name, so each name gives a distinct intent.
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/" + name));
		// Sends the standard install-shortcut action carrying the target and name extras, then
		// idles a second so the receiver can place the shortcut and write it to launcher.db.
		activity.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, name));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return target;
	}

	public static int count(LauncherActivity activity, Intent target) {
		Cursor c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI, null,
				"intent=?", new String[] { target.toUri(0) }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	public static void tap(View content, GLView view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// The centre of the view in window coordinates, which is the space the content view's
		// touch dispatch works in.
		float x = xy[0] + view.getWidth() / 2f;
		float y = xy[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms after the down, well short of a long press, so the gesture
		// counts as a tap; the following idle lets the click handler run.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void homeShowsTheStoredScreensWithEachAppAtItsCellAndATapLaunchesAndRecordsIt()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		assertEquals(5, workspace.getChildCount());
		CellLayout first = (CellLayout) workspace.getChildAt(0);
		// Settings is stored at cell (0, 12), Camera at (4, 12), of 16 by 16.
		GLView settings = find(first, "Settings");
		GLView camera = find(first, "Camera");
		// The cell grid is 16 by 16, so a cell is a sixteenth of the available size; Camera at x 4
		// therefore starts at the left padding plus 4 cell widths.
		int cellWidth = Math.round(first.getAvailableWidth() / 16f);
		int cellHeight = Math.round(first.getAvailableHeight() / 16f);
		assertEquals(first.getCellPaddingLeft(), settings.getLeft());
		assertEquals(first.getCellPaddingLeft() + 4 * cellWidth, camera.getLeft());
		assertEquals(first.getCellPaddingTop() + 12 * cellHeight, settings.getTop());
		assertEquals("Settings",
				((GLTextViewWrapper) settings.findViewById(R.id.app_name)).getText().toString());
		// Store lives on the screen at index 2, the same screen the install-shortcut test treats
		// as the main one.
		assertNotNull(find((GLViewGroup) workspace.getChildAt(2), "Store"));
		// The folder of the default layout, at (12, 0), with its title and its two apps.
		FolderViewContainer folder = (FolderViewContainer) find(first, "Folder");
		assertEquals(first.getCellPaddingLeft() + 12 * cellWidth, folder.getLeft());
		assertEquals(first.getCellPaddingTop(), folder.getTop());
		assertEquals("Folder", folder.getTitleView().getText().toString());
		assertEquals(2, folder.getFolderInfo().contents.size());

		// Switches to screen 0 so Settings is on screen and the tap lands on it rather than on
		// another page.
		activity.setCurrentScreen(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tap(activity.getGlContentView(), settings);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.settings", started.getComponent().getPackageName());
		// One tap records exactly one launch of the started intent.
		RecentAppInfo recent = LauncherApplication.getDataManager().findRecent(started);
		assertEquals(1, recent.launchCount);
	}

	@Test
	public void theLayersStandInIdOrderAndTheDockShowsItsLoadedSlots() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		GLViewGroup top = activity.getTopContainer();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < top.getChildCount(); i++) {
			int id = top.getChildAt(i).getId();
			// Keeps only children with a positive id that getViewAt maps back to the same view, so
			// the string lists the registered layers in child order.
			if (id > 0 && activity.getViewAt(id) == top.getChildAt(i)) {
				ids.append(id).append(' ');
			}
		}
		assertEquals("1 2 3 5 6 8 10 14 ", ids.toString());
		// Layer 2 is the app drawer, which stays hidden until the dock opens it.
		assertEquals(GLView.GONE, activity.getViewAt(2).getVisibility());
		// The five slots of the default dock, loaded from launcher.db.
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		assertEquals(5, slots.getChildCount());
		assertNotNull(find(slots, "Phone"));
		assertNotNull(find(slots, "Browser"));
	}

	@Test
	public void theDockAppsSlotOpensTheDrawerAndPhoneDials() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		// The Apps slot opens the drawer; the extra idle lets its opening animation and bind
		// finish.
		tap(activity.getGlContentView(), find(slots, "Apps"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Appdrawer drawer = (Appdrawer) activity.getViewAt(2);
		assertEquals(GLView.VISIBLE, drawer.getVisibility());
		assertTrue(drawer.appsView.getChildCount() > 0);
		assertTrue(inDrawer(activity, "com.android.settings"));

		// Back, as the drawer's home button, brings back the home screens and the dock.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(drawer.isVisible());
		tap(activity.getGlContentView(), find(slots, "Apps"));
		// The drawer's own toWorkspace button closes it as well, the same way Back does.
		tap(activity.getGlContentView(), drawer.findViewById(R.id.toWorkspace));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(drawer.isVisible());
		tap(activity.getGlContentView(), find(slots, "Phone"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// filterEquals compares action, data, type, component and categories but ignores extras,
		// so only the dial intent's identity is checked.
		assertTrue(IntentHelper.getDialIntent(activity).filterEquals(
				shadowOf(activity).getNextStartedActivity()));
	}

	public static boolean inDrawer(LauncherActivity activity, String packageName) {
		GLAdapter apps = ((Appdrawer) activity.getViewAt(2)).getScreenAdapter();
		// A drawer that has not been bound yet has no adapter and counts as not holding the app.
		for (int i = 0; apps != null && i < apps.getCount(); i++) {
			Object item = apps.getItem(i);
			if (item instanceof ShortcutInfo && packageName.equals(
					((ShortcutInfo) item).launchIntent.getComponent().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a package broadcast and gives the model's thread and the bind on this one the time to
	 * bring the app into (present) or out of the drawer.
	 */
	public static boolean broadcast(LauncherActivity activity, String action, String packageName,
			boolean present) throws Exception {
		activity.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		// Returns the drawer's state after the wait rather than whatever the wait reports, so
		// callers assert on what the drawer actually holds.
		DragControllerTest.waitFor(() -> inDrawer(activity, packageName) == present, 50);
		return inDrawer(activity, packageName);
	}

	@Test
	public void anInstalledAppJoinsTheDrawerAndLeavesItWhenRemoved() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// The package has to exist in the package manager before the added broadcast, or the
		// launcher would find nothing to show.
		LauncherStart.install("com.example.notes", "Notes");
		assertTrue(broadcast(activity, Intent.ACTION_PACKAGE_ADDED, "com.example.notes", true));

		// Removed from the package manager first, so the launcher no longer finds the app once the
		// broadcast arrives.
		shadowOf(activity.getPackageManager()).removePackage("com.example.notes");
		assertFalse(broadcast(activity, Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", false));
		// Removing one app leaves the other apps in the drawer.
		assertTrue(inDrawer(activity, "com.android.settings"));
	}

	@Test
	public void anInstallShortcutBroadcastAddsTheShortcutToAFreeCellOfTheMainScreen()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Intent target = installShortcut(activity, "Example");

		Workspace workspace = (Workspace) activity.getViewAt(1);
		// Screen index 2 is where the new shortcut is expected to go, next to Store.
		GLViewGroup main = (GLViewGroup) workspace.getChildAt(2);
		GLView added = find(main, "Example");
		GLView store = find(main, "Store");
		// Rect.intersects only reports overlapping area, so the shortcut passes if it shares at
		// most an edge with Store's bounds.
		Rect a = new Rect(added.getLeft(), added.getTop(), added.getRight(), added.getBottom());
		assertFalse(Rect.intersects(a, new Rect(store.getLeft(), store.getTop(), store.getRight(),
				store.getBottom())));
		assertEquals(activity.getString(R.string.shortcut_installed, "Example"),
				ShadowToast.getTextOfLatestToast());
		// Exactly one row for the shortcut, so installing it did not write a duplicate.
		assertEquals(1, count(activity, target));
	}

	@Test
	public void anInstallShortcutBroadcastToFullHomeScreensToastsOutOfSpace() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// Every cell of every screen gets an item.
		Cursor screens = activity.getContentResolver().query(ScreenTable.CONTENT_URI,
				new String[] { "screenId" }, null, null, null);
		// Each screen gets 16 rows at cellX = (cell % 4) * 4 and cellY = (cell / 4) * 4; for
		// example cell 5 goes to (4, 4) and cell 15 to (12, 12).
		while (screens.moveToNext()) {
			for (int cell = 0; cell < 16; cell++) {
				ContentValues values = new ContentValues();
				values.put("screenId", screens.getLong(0));
				values.put("itemType", 1);
				values.put("cellX", cell % 4 * 4);
				values.put("cellY", cell / 4 * 4);
				activity.getContentResolver().insert(WorkspaceTable.CONTENT_URI, values);
			}
		}
		screens.close();

		Intent target = installShortcut(activity, "Example");
		// With no room left the launcher shows the out-of-space toast instead of the installed one
		// and stores no row.
		assertEquals(activity.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(activity, target));
	}
}
