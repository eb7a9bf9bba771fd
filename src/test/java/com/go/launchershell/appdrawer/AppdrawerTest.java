/*
 * Opens the launcher's app drawer, a NewAppdrawer3D, through the dock's Apps slot and checks its
 * paging and indicators, its menu sorts and the stored order, the loading view, the open and close
 * animations, drag reordering and folders, the tilted preview and multi-select piles. Helpers
 * build on LauncherActivityTest and DragControllerTest: open installs extra apps and opens the
 * drawer, menu taps an entry of the drawer's menu, drag and pick run long-press gestures, and
 * order and folder read both the adapter and launcher.db, assert that the two agree and return the
 * result. Sorting and database writes happen off the main thread, so those helpers wait for
 * pending writes or for a rebind before they read anything.
 */
package com.go.launchershell.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;

import com.go.LauncherStart;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.AppDrawerTable;
import com.go.data.settings.FolderTable;
import com.go.framework.LauncherApplication;
import com.go.gl.widget.GLAdapter;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.launchershell.R;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.indicator.Indicator;
import com.go.launchershell.multiselect.MultiGatherView;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.popupmenu.PopupMenuTest;
import com.go.launchershell.pref.FunAppSettingActivity;
import com.go.launchershell.progressbar.ComingSoonDialog;
import com.go.launchershell.progressbar.LoadingView;
import com.go.launchershell.workspace.Workspace;
import com.go.launchershell.workspace.WorkspaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppdrawerTest {

	/**
	 * Installs count more apps, "App A", "App B"..., starts the launcher and opens the drawer by
	 * the dock's Apps slot.
	 */
	static NewAppdrawer3D open(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// App i gets package com.example.app + i and title "App " plus the letter 'A' + i, so
			// i = 2 gives com.example.app2, titled App C.
			LauncherStart.install("com.example.app" + i, "App " + (char) ('A' + i));
		}
		return open((LauncherActivity) LauncherStart.launch());
	}

	public static NewAppdrawer3D open(LauncherActivity activity) {
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		LauncherActivityTest.tap(activity.getGlContentView(), LauncherActivityTest.find(slots, "Apps"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Layer 2 is the drawer; the second of idling lets its opening animation finish before the
		// caller uses it.
		return (NewAppdrawer3D) activity.getViewAt(2);
	}

	static View content(NewAppdrawer3D drawer) {
		return ((LauncherActivity) drawer.getContext()).getGlContentView();
	}

	static int page(Indicator indicator) throws Exception {
		// currentPage is private, so it is read by reflection; it is the page the indicator shows.
		Field page = Indicator.class.getDeclaredField("currentPage");
		page.setAccessible(true);
		return page.getInt(indicator);
	}

	@Test
	public void moreAppsThanAPageHoldsPageBySwipeAndByTheSliderAndTheIndicatorsFollow()
			throws Exception {
		NewAppdrawer3D drawer = open(9);
		View content = content(drawer);
		AllAppsSlidingView grid = drawer.appsView;
		// 19 apps in pages of 16.
		assertEquals(2, grid.getPageCount());
		assertEquals(GLView.VISIBLE, drawer.sliderIndicator.getVisibility());
		assertEquals(GLView.VISIBLE, drawer.dotIndicator.getVisibility());

		// Swiping left from x 280 to x 40 turns to the next page, and both indicators have to
		// follow the grid.
		WorkspaceTest.swipe(content, 280, 40, 150);
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(1, page(drawer.sliderIndicator));
		assertEquals(1, page(drawer.dotIndicator));

		// A tap on the slider's left half goes to the first page, a drag along it to the second.
		float[] slider = DragControllerTest.centre(drawer.sliderIndicator);
		// Starting and ending at x 40 is a tap on the slider's left half.
		WorkspaceTest.swipe(content, 40, 40, slider[1]);
		assertEquals(0, grid.getCurrentScreen());
		assertEquals(0, page(drawer.dotIndicator));
		// Dragging along the slider from x 100 to x 300 lands on the second page.
		WorkspaceTest.swipe(content, 100, 300, slider[1]);
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(1, page(drawer.sliderIndicator));

		// The last page holds 3 apps in its first row: a tap on an empty cell below does nothing,
		// and a swipe that starts there turns the page.
		int[] xy = new int[2];
		grid.getLocationInWindow(xy);
		// Five eighths of the grid's height lies below the last page's single row of 3 apps, so
		// the point is an empty cell.
		float empty = xy[1] + grid.getHeight() * 5 / 8f;
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, 160, empty);
		DragControllerTest.touch(content, MotionEvent.ACTION_UP, 160, empty);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Nothing is started and the drawer stays open, so the empty cell took the tap without
		// acting on it.
		assertNull(shadowOf((LauncherActivity) drawer.getContext()).getNextStartedActivity());
		assertTrue(drawer.isVisible());
		// At x 280 to 40 the grid stays on page 1, the last one; the reverse swipe then goes back
		// to page 0.
		WorkspaceTest.swipe(content, 280, 40, empty);
		assertEquals(1, grid.getCurrentScreen());
		WorkspaceTest.swipe(content, 40, 280, empty);
		assertEquals(0, grid.getCurrentScreen());
	}

	/**
	 * The titles of the drawer's cells in their order, which its rows in launcher.db hold too.
	 */
	static String order(NewAppdrawer3D drawer) throws Exception {
		StringBuilder titles = new StringBuilder();
		GLAdapter apps = drawer.appsView.getAdapter();
		for (int i = 0; i < apps.getCount(); i++) {
			titles.append(((ItemInfo) apps.getItem(i)).title).append(',');
		}
		// Waits for pending database writes, so launcher.db already holds the order the adapter
		// shows.
		DragControllerTest.awaitWrites();
		StringBuilder rows = new StringBuilder();
		Cursor c = drawer.getContext().getContentResolver().query(AppDrawerTable.CONTENT_URI,
				new String[] { "title" }, "isExist=1", null, "idx");
		while (c.moveToNext()) {
			// A folder of the default name keeps none.
			rows.append(c.isNull(0) ? drawer.getContext().getString(R.string.folder_name)
					: c.getString(0)).append(',');
		}
		c.close();
		assertEquals(titles.toString(), rows.toString());
		return titles.toString();
	}

	/**
	 * Taps the item of the drawer's menu (its tag) after opening the menu by its button.
	 */
	public static void menu(NewAppdrawer3D drawer, int tag) throws Exception {
		View content = content(drawer);
		LauncherActivityTest.tap(content, drawer.findViewById(R.id.toShowMoreOptions));
		GLViewGroup menu = (GLViewGroup) drawer.findViewById(R.id.appdrawer_menu_main_layout);
		assertTrue(menu.isVisible());
		// The adapter is captured before the tap, so a different adapter afterwards shows that a
		// sort rebound the grid.
		GLAdapter apps = drawer.appsView.getAdapter();
		LauncherActivityTest.tap(content, menu.getChildAt(tag));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// A sort runs on a thread of its own and rebinds the grid.
		DragControllerTest.waitFor(() -> tag < 3 || apps != drawer.appsView.getAdapter(), 50);
	}

	@Test
	public void theMenuSortsTheAppsByNameAndByInstallTimeAndTheOrderIsStored() throws Exception {
		// Installed oldest first: App C, App A, App B; the other apps later.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (int i = 0; i < 3; i++) {
			// (i + 2) % 3 runs 2, 0, 1, so App C, App A and App B are installed for i = 0, 1 and
			// 2.
			String name = "com.example.app" + (i + 2) % 3;
			LauncherStart.install(name, "App " + (char) ('A' + (i + 2) % 3));
			File source = File.createTempFile("app", ".apk");
			// Each package's sourceDir points at a fresh file whose modification time grows with
			// i, so App C has the earliest time and App B the latest.
			source.setLastModified(1000000000000L + i * 1000000L);
			pm.getInternalMutablePackageInfo(name).applicationInfo.sourceDir = source.getPath();
		}
		NewAppdrawer3D drawer = open(0);
		String byName = "App A,App B,App C,Calculator,Calendar,Camera,Clock,Email,Gallery,"
				+ "Launcher Shell,Music,Settings,Store,";
		// The first show sorts by name: the three new apps, then the ten shipped ones.
		assertEquals(byName, order(drawer));

		menu(drawer, 4);
		// Tag 4 sorts newest first, so these three, the oldest apps, close the list with App C
		// last.
		assertTrue(order(drawer).endsWith("App B,App A,App C,"));
		menu(drawer, 5);
		// Tag 5 restores the name order.
		assertEquals(byName, order(drawer));
		menu(drawer, 3);
		String byTime = order(drawer);
		// Tag 3 sorts oldest first, and the chosen mode is kept in the cached preference record as
		// sort mode 2.
		assertTrue(byTime.startsWith("App C,App A,App B,"));
		assertEquals(2, LauncherApplication.getPreferences().getCachedRecord().getSortMode());

		// Settings starts the drawer's settings screen; new folder opens the app picker, where
		// the picked apps make a folder in the drawer.
		menu(drawer, 0);
		LauncherActivity activity = (LauncherActivity) drawer.getContext();
		assertEquals(FunAppSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(drawer, 1);
		FolderSelectAppView picker = activity.getFolderSelect();
		assertTrue(picker.isVisible());
		// The picker offers all 13 apps of the drawer.
		assertEquals(13, picker.getGridView().getAdapter().getCount());
		// Lets the picker's opening finish before items are tapped.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		View content = content(drawer);
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Camera"));
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Clock"));
		LauncherActivityTest.tap(content, picker.findViewById(R.id.ok));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(picker.isVisible());
		String stored = order(drawer);
		// The new folder takes the first place, and Camera and Clock drop out of the time order.
		assertEquals("Folder," + byTime.replace("Camera,", "").replace("Clock,", ""), stored);
		assertEquals("com.android.camera2,com.android.deskclock,",
				folder(drawer, (UserFolderInfo) drawer.appsView.getAdapter().getItem(0)));

		// Started again, the drawer shows the stored order.
		assertEquals(stored, order(open((LauncherActivity) LauncherStart.launch())));
	}

	@Test
	public void theLoadingViewCoversTheStartUntilTheModelIsBoundAndTheSlidingItemIsComingSoon()
			throws Exception {
		NewAppdrawer3D drawer = open(0);
		// Revealed once the model was bound, its bitmaps are recycled and it has left the window.
		Field view = LauncherActivity.class.getDeclaredField("loadingView");
		view.setAccessible(true);
		LoadingView loading = (LoadingView) view.get(drawer.getContext());
		// The spinner's bitmap has been recycled and the view detached, so the loading view is no
		// longer on screen after the bind.
		assertTrue(((BitmapDrawable) ((ImageView) loading.findViewById(R.id.loading_spinner))
				.getDrawable()).getBitmap().isRecycled());
		assertNull(loading.getParent());

		// Menu tag 2 shows the coming-soon dialog instead of opening anything.
		menu(drawer, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ComingSoonDialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aNewAppIsHighlightedTheFirstShowSortsByNameOnceAndOpeningAndClosingAnimate()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		LauncherStart.install("com.example.aardvark", "Aardvark");
		// The new app has to reach the drawer's model before the drawer opens, so that it counts
		// as new on the first show.
		assertTrue(LauncherActivityTest.broadcast(activity, Intent.ACTION_PACKAGE_ADDED,
				"com.example.aardvark", true));

		// The drawer's icons fly in while the home screen's fly up and fade.
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		float[] apps = DragControllerTest.centre(LauncherActivityTest.find(slots, "Apps"));
		// Raw down and up events are used instead of tap, which idles 500 ms and would run past
		// the 200 ms point where the animation is checked.
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, apps[0], apps[1]);
		DragControllerTest.touch(content, MotionEvent.ACTION_UP, apps[0], apps[1]);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		NewAppdrawer3D drawer = (NewAppdrawer3D) activity.getViewAt(2);
		// Touches are blocked while the opening animation runs and released once it has finished.
		assertTrue(drawer.isTouchBlocked());
		assertNotNull(drawer.appsView.getChildAt(0).getAnimation());
		assertNotNull(workspace.getAnimation());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(drawer.isTouchBlocked());

		// Sorted by name on the first show, the new app first, with its sparkle.
		assertTrue(order(drawer).startsWith("Aardvark,Calculator,"));
		GLModel3DMultiView aardvark = (GLModel3DMultiView) drawer.appsView.getChildAt(0)
				.findViewById(R.id.multmodel);
		// The first cell's model view is playing its effect, the sparkle that marks a new app.
		assertTrue(aardvark.getAppEffect().isPlaying());

		// Newest first; Back flies the icons out and the drawer hides.
		menu(drawer, 4);
		String byTime = order(drawer);
		activity.onBackPressed();
		// 200 ms after Back the drawer is still shown and its icons are still animating; it hides
		// only once the animation ends.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(drawer.isVisible());
		assertNotNull(drawer.appsView.getChildAt(0).getAnimation());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(drawer.isVisible());

		// Shown again it keeps that order: the name sort ran once.
		assertEquals(byTime, order(open(activity)));
	}

	/**
	 * Long-presses the drawer's app and moves it by dx (to the right of the middle of the cell
	 * it goes to, or onto the middle of the item it goes on) and lets it go there.
	 */
	static void drag(NewAppdrawer3D drawer, String app, String to, float dx) {
		View content = content(drawer);
		GLView from = LauncherActivityTest.find(drawer.appsView, app);
		// Target point: the centre of the destination item moved right by dx, given to
		// pressAndMove as an offset from the dragged app's centre.
		float[] at = DragControllerTest.centre(LauncherActivityTest.find(drawer.appsView, to));
		at = DragControllerTest.pressAndMove(content, from,
				at[0] + dx - DragControllerTest.centre(from)[0],
				at[1] - DragControllerTest.centre(from)[1]);
		// Holds at the target for half a second before the release.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		DragControllerTest.release(content, at);
	}

	/**
	 * The packages of the drawer folder's apps, which its rows in launcher.db hold too.
	 */
	static String folder(NewAppdrawer3D drawer, UserFolderInfo folder) throws Exception {
		DragControllerTest.awaitWrites();
		// Rows are concatenated in ascending idx, the order the folder stores its apps in.
		String rows = "";
		Cursor c = drawer.getContext().getContentResolver().query(FolderTable.CONTENT_URI,
				new String[] { "intent" }, "folderId=" + folder.itemId, null, "idx");
		while (c.moveToNext()) {
			// Each stored intent is parsed back from its URI form and reduced to its package name.
			rows += Intent.parseUri(c.getString(0), 0).getComponent().getPackageName() + ",";
		}
		c.close();
		String apps = "";
		for (Object app : folder.contents) {
			apps += ((ShortcutInfo) app).launchIntent.getComponent().getPackageName() + ",";
		}
		// The folder's contents in memory must match its rows in launcher.db, in the same order.
		assertEquals(apps, rows);
		return rows;
	}

	@Test
	public void aDraggedAppReordersTheDrawerAndDroppedOnAnotherMakesAFolderThatOpensAndIsEdited()
			throws Exception {
		NewAppdrawer3D drawer = open(0);
		// An offset of 30 to the right of Clock's centre drops Calculator after Clock, so it moves
		// from the first place to the fourth.
		drag(drawer, "Calculator", "Clock", 30);
		assertTrue(order(drawer).startsWith("Calendar,Camera,Clock,Calculator,Email,"));
		GLView calculator = LauncherActivityTest.find(drawer.appsView, "Calculator");
		// Now at index 3 of the first row, Calculator's left edge is three cell widths in.
		assertEquals(3 * calculator.getWidth(), calculator.getLeft());

		// Email on Camera makes a folder of the two there; Gallery joins it.
		drag(drawer, "Email", "Camera", 0);
		// The folder takes Camera's place at index 1; Email leaves the list and Gallery moves up.
		assertTrue(order(drawer).startsWith("Calendar,Folder,Clock,Calculator,Gallery,"));
		UserFolderInfo folder = (UserFolderInfo) drawer.appsView.getAdapter().getItem(1);
		// Camera, the app dropped on, comes first in the folder, and Email follows.
		assertEquals("com.android.camera2,com.android.email,", folder(drawer, folder));
		drag(drawer, "Gallery", "Folder", 0);
		// The extra idle lets the drop into the folder finish.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(order(drawer).startsWith("Calendar,Folder,Clock,Calculator,Launcher Shell,"));
		assertEquals("com.android.camera2,com.android.email,com.android.gallery3d,",
				folder(drawer, folder));

		// A tap opens it in the folder dialog, whose "+" adds Music from the drawer.
		LauncherActivity activity = (LauncherActivity) drawer.getContext();
		View content = content(drawer);
		LauncherActivityTest.tap(content, LauncherActivityTest.find(drawer.appsView, "Folder"));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// Layer 6 is the folder dialog.
		UserFolderDialog dialog = (UserFolderDialog) activity.getViewAt(6);
		assertTrue(dialog.isVisible());
		assertEquals(3, dialog.gridView.getAdapter().getCount());
		LauncherActivityTest.tap(content, dialog.findViewById(R.id.add_layout));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		FolderSelectAppView picker = activity.getFolderSelect();
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Music"));
		LauncherActivityTest.tap(content, picker.findViewById(R.id.ok));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(4, dialog.gridView.getAdapter().getCount());
		// Music leaves the drawer's list for the folder, where it joins at the end.
		assertFalse(order(drawer).contains("Music"));
		assertTrue(folder(drawer, folder).endsWith("com.android.gallery3d,com.android.music,"));

		// Its apps uninstalled, the emptied folder leaves the drawer and launcher.db.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// folder() checks launcher.db against memory once more and supplies the package list to
		// remove.
		for (String app : folder(drawer, folder).split(",")) {
			shadowOf(activity.getPackageManager()).removePackage(app);
			LauncherActivityTest.broadcast(activity, Intent.ACTION_PACKAGE_REMOVED, app, false);
		}
		// Removals are handled off the main thread, so this waits until the folder is empty in
		// memory.
		DragControllerTest.waitFor(() -> folder.contents.isEmpty(), 50);
		// With the folder gone, six apps remain in the drawer and in launcher.db.
		assertEquals("Calendar,Clock,Calculator,Launcher Shell,Settings,Store,", order(drawer));
	}

	@Test
	public void thePreviewButtonTiltsTheGridAndAnAppDroppedOnAScreensThumbnailJoinsThatScreen()
			throws Exception {
		NewAppdrawer3D drawer = open(0);
		View content = content(drawer);
		LauncherActivityTest.tap(content, drawer.findViewById(R.id.toShowPreview));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Mode 1 is the tilted grid the preview button turns on; Back later returns to 0.
		assertEquals(1, drawer.appsView.getMode());
		assertTrue(drawer.previewControls.isVisible());

		// Calculator, long-pressed on the tilted grid, dropped on the second screen's page (the
		// pages are 0.3 of a screen wide, the strip shifted by offsetX).
		GLView calculator = LauncherActivityTest.find(drawer.appsView, "Calculator");
		float[] from = new float[3];
		// projectToWindow maps the middle of Calculator's cell on the tilted grid into window
		// coordinates, written into from.
		drawer.projectToWindow(calculator.getLeft() + calculator.getWidth() / 2,
				calculator.getTop() + calculator.getHeight() / 2, 1, from);
		Field offset = AppdrawerPreview.class.getDeclaredField("offsetX");
		offset.setAccessible(true);
		LauncherActivity activity = (LauncherActivity) drawer.getContext();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		float[] to = new float[3];
		// Pages are 0.3 of the workspace wide, so the second page (index 1) has its centre at 0.3
		// * 1.5 of that width; offsetX is subtracted for the strip's shift, and the point sits
		// halfway down the grid.
		drawer.projectToWindow(workspace.getWidth() * 0.3f * 1.5f - offset.getFloat(drawer.preview),
				drawer.preview.getGridHeight() / 2, 0, to);
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, from[0], from[1]);
		// Holding the press for a second turns it into a long press that starts the drag.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		DragControllerTest.release(content,
				DragControllerTest.move(content, from, to[0] - from[0], to[1] - from[1]));
		GLView added = LauncherActivityTest.find((GLViewGroup) workspace.getChildAt(1), "Calculator");
		// The added item's stored row belongs to the second screen.
		assertEquals(DragControllerTest.secondScreenId(activity),
				DragControllerTest.stored(activity, (ItemInfo) added.getTag())[0]);
		// It stays in the drawer too; Back leaves the 3D mode for the flat grid.
		assertNotNull(LauncherActivityTest.find(drawer.appsView, "Calculator"));
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(0, drawer.appsView.getMode());
		assertFalse(drawer.previewControls.isVisible());
		assertTrue(drawer.isVisible());
	}

	/**
	 * Opens the menu of the drawer's app (a long press let go in place) and picks the action.
	 */
	static void pick(NewAppdrawer3D drawer, GLView view, int action) {
		View content = content(drawer);
		LauncherActivityTest.tap(content,
				PopupMenuTest.item(PopupMenuTest.openMenu(content, view), action));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void multiSelectedAppsGatherIntoAPileThatRestoresDispersesAndMergesIntoAFolder()
			throws Exception {
		NewAppdrawer3D drawer = open(0);
		MultiSelectManager selection = drawer.appsView.multiSelectManager;
		GLView calendar = LauncherActivityTest.find(drawer.appsView, "Calendar");
		GLView email = LauncherActivityTest.find(drawer.appsView, "Email");
		// Marked, Calendar and Email gather into a pile at Email, the last marked.
		pick(drawer, calendar, 115);
		pick(drawer, email, 115);
		MultiGatherView pile = selection.getGatherView();
		assertEquals(2, pile.getChildCount());
		// The pile lies level with Email, within one pixel.
		assertEquals(DragControllerTest.centre(email)[1], DragControllerTest.centre(pile)[1], 1);
		assertFalse(calendar.isVisible());
		assertFalse(email.isVisible());

		// Its menu restores them at once (117), flies them back (118) or merges them (119).
		pick(drawer, pile, 117);
		assertNull(pile.getGLParent());
		assertTrue(calendar.isVisible() && email.isVisible());
		// Restoring also empties the selection, so the next marks start a new pile.
		assertEquals(0, selection.getViewCount());
		pick(drawer, calendar, 115);
		pick(drawer, email, 115);
		pile = selection.getGatherView();
		pick(drawer, pile, 118);
		assertNull(pile.getGLParent());
		assertTrue(calendar.isVisible() && email.isVisible());
		pick(drawer, calendar, 115);
		pick(drawer, email, 115);
		pick(drawer, selection.getGatherView(), 119);
		// The merged folder takes index 3, after Calculator, Camera and Clock, with Calendar and
		// Email out of the list.
		assertTrue(order(drawer).startsWith("Calculator,Camera,Clock,Folder,Gallery,"));
		String apps = folder(drawer, (UserFolderInfo) drawer.appsView.getAdapter().getItem(3));
		// Only membership is checked, so the order of the two apps inside the folder is left open.
		assertTrue(apps.contains("com.android.calendar,") && apps.contains("com.android.email,"));
	}
}
