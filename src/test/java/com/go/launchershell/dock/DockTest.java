/*
 * Robolectric tests drive the launcher's dock through synthetic touches on the GL content view.
 * Vertical swipes over the dock's row turn its prism between the dock, the edit panel and the
 * preview's layouts, and taps land on a face's view at the point that at computes for that face.
 * Each test launches the activity with LauncherStart and reaches the workspace as view 1, the
 * preview as 3 and the dock as 5. It idles the main looper after each gesture so posted animations
 * finish before asserting. Stored results are checked by querying the preview effector, dock and
 * folder tables, and gestures, waits and lookups come from DragControllerTest and
 * LauncherActivityTest.
 */
package com.go.launchershell.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.settings.DockTable;
import com.go.data.settings.FolderTable;
import com.go.data.settings.PreviewEffectorTable;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.folder.FolderTest;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.pref.glmenu.GLSettingMenuTest;
import com.go.launchershell.preview.Preview;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DockTest {

	/**
	 * A vertical swipe of dy over the dock's row, and the prism's turn.
	 */
	public static void swipe(LauncherActivity activity, float dy) {
		View content = activity.getGlContentView();
		float[] from = { content.getWidth() / 2f, content.getHeight() - 45 - dy / 2 };
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, from[0], from[1]);
		// move sends ten ACTION_MOVE steps, and release sends ACTION_UP at the end point and idles
		// 1000 ms, so the prism's turn has settled before the caller asserts.
		DragControllerTest.release(content, DragControllerTest.move(content, from, 0, dy));
	}

	/**
	 * A tap on a view of one of the prism's faces, where the dock layout takes it.
	 */
	public static void tap(LauncherActivity activity, GLView view) throws Exception {
		float[] at = at(activity, view);
		View content = activity.getGlContentView();
		// Down and up at the same point with no move between, so the touch is a tap and no drag or
		// swipe starts.
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		DragControllerTest.release(content, at);
	}

	/**
	 * Where a view of one of the prism's faces takes touches in the window: each face has its own
	 * height in the dock layout.
	 */
	public static float[] at(LauncherActivity activity, GLView view) throws Exception {
		// The dock is taken as view 5 of the activity, and its DockLayout is the parent whose
		// children are the prism's faces.
		DockLayout layout = ((Dock) activity.getViewAt(5)).getDockLayout();
		GLView face = view;
		// Climbs from the view to the direct child of the layout that holds it, which is the face.
		// The view must lie under the layout, or the walk reaches a null parent and throws.
		while (face.getGLParent() != layout) {
			face = (GLView) face.getGLParent();
		}
		// The vertical offset depends on the kind of face. The edit layer uses the layout's edit
		// layer height, and a DockLinearLayout uses its own offsetY. Any other face reads the
		// layout's private translationY field by reflection, truncates it to int and subtracts 5.
		int offset;
		if (face instanceof DockEditLayer) {
			offset = layout.getEditLayerHeight();
		} else if (face instanceof DockLinearLayout) {
			offset = ((DockLinearLayout) face).getOffsetY();
		} else {
			Field translation = DockLayout.class.getDeclaredField("translationY");
			translation.setAccessible(true);
			offset = (int) translation.getFloat(layout) - 5;
		}
		// Where the part of the view that takes touches and the layout overlap in the window.
		Rect hit = new Rect();
		// getHitRect gives the view's bounds in its parent's coordinates. Adding the parent's
		// window location and the face's offset moves them to where the face is drawn in the
		// window.
		view.getHitRect(hit);
		int[] xy = new int[2];
		((GLView) view.getGLParent()).getLocationInWindow(xy);
		hit.offset(xy[0], xy[1] + offset);
		int[] box = new int[2];
		layout.getLocationInWindow(box);
		// The vertical span is clipped to the layout's window bounds and its middle is taken. For
		// example, a hit span of 700 to 780 and a layout from 720 to 820 give 720 to 780, and a
		// tap at y 750. The x is the hit rect's centre and is not clipped.
		float top = Math.max(hit.top, box[1]);
		float bottom = Math.min(hit.bottom, box[1] + layout.getHeight());
		return new float[] { hit.centerX(), (top + bottom) / 2 };
	}

	/**
	 * Counts matching rows and closes the cursor before returning. With where null the empty args
	 * array selects every row. The query is assumed to return a cursor.
	 */
	static int rows(LauncherActivity activity, Uri table, String where, String... args) {
		Cursor c = activity.getContentResolver().query(table, null, where, args, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Only direct children are searched, and the first instance of kind is returned. It returns
	 * null when none matches and throws ClassCastException if the match is not a GLViewGroup.
	 */
	public static GLViewGroup face(GLViewGroup layout, Class<?> kind) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (kind.isInstance(layout.getChildAt(i))) {
				return (GLViewGroup) layout.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void swipesTurnThePrismToTheEditPanelWhoseTabsSwitchAndToThePreviewLayoutsWhoseChoiceIsStored()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		DockLayout layout = ((Dock) activity.getViewAt(5)).getDockLayout();
		Preview preview = (Preview) activity.getViewAt(3);

		// Down: the edit panel, on its first tab; its third tab shows the wallpaper pickers.
		swipe(activity, 60);
		// A downward swipe shows the edit layer in place of the dock layer. Its child 0 is the
		// first tab's content, so that content must show before any tab is tapped.
		GLViewGroup panel = face(layout, DockEditLayer.class);
		assertTrue(panel.isVisible());
		assertFalse(layout.getDockLayer().isVisible());
		assertTrue(panel.getChildAt(0).isVisible());
		GLViewGroup tab = (GLViewGroup) layout.findViewById(R.id.linear3);
		tap(activity, tab);
		// The tab switch is posted, so the looper is idled before checking that child 0 hides and
		// child 2 shows.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(panel.getChildAt(0).isVisible());
		assertTrue(panel.getChildAt(2).isVisible());
		// The chosen tab marks itself by showing its img view.
		assertEquals(GLView.VISIBLE, tab.findViewById(R.id.img).getVisibility());

		// Up: the dock again; up once more: the preview's layouts, the screens as thumbnails.
		swipe(activity, -60);
		assertTrue(layout.getDockLayer().isVisible());
		assertFalse(layout.isOffDock());
		// From the dock an upward swipe reaches the preview, and a downward swipe from the preview
		// returns to the dock.
		swipe(activity, -60);
		assertTrue(preview.isShowing());
		// Down: back to the dock, the screens again; and up.
		swipe(activity, 60);
		assertFalse(preview.isShowing());
		assertTrue(layout.getDockLayer().isVisible());
		swipe(activity, -60);
		assertTrue(preview.isShowing());
		// The first choice in the preview's layout face is tapped.
		tap(activity, face(layout, ShowPreviewLayout.class).getChildAt(0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The cylinder: stored, and the preview lays its thumbnails out so.
		Cursor c = activity.getContentResolver().query(PreviewEffectorTable.CONTENT_URI,
				new String[] { "kind" }, null, null, null);
		assertTrue(c.moveToFirst());
		// The preview effector table's first row must hold kind 3 after the tap.
		assertEquals(3, c.getInt(0));
		c.close();
		// The preview's private layout field is read by reflection to confirm that the thumbnails
		// now use a PageCylinderEffect.
		Field kind = Preview.class.getDeclaredField("layout");
		kind.setAccessible(true);
		assertEquals("PageCylinderEffect", kind.get(preview).getClass().getSimpleName());

		// Back: the screens, and the dock turns back.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(preview.isShowing());
		assertFalse(layout.isOffDock());
		assertTrue(layout.getDockLayer().isVisible());

		// Round the prism: past the preview to the edit panel (the screens again), the dock, the
		// preview; Back turns the dock back from there.
		swipe(activity, -60);
		swipe(activity, -60);
		assertFalse(preview.isShowing());
		assertTrue(face(layout, DockEditLayer.class).isVisible());
		swipe(activity, -60);
		swipe(activity, -60);
		assertTrue(preview.isShowing());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(layout.isOffDock());
		assertTrue(layout.getDockLayer().isVisible());
	}

	@Test
	public void theSettingsMenusAddAndWallpaperTilesOpenTheEditPanelOnTheirTab() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		DockLayout layout = ((Dock) activity.getViewAt(5)).getDockLayout();
		// Tile 0 of the settings menu must open the edit panel on its first tab, with linear1's
		// img marking that tab.
		GLSettingMenuTest.tapTile(activity, 0);
		GLViewGroup panel = face(layout, DockEditLayer.class);
		assertTrue(panel.isVisible());
		assertTrue(panel.getChildAt(0).isVisible());
		assertEquals(GLView.VISIBLE, layout.findViewById(R.id.linear1).findViewById(R.id.img)
				.getVisibility());

		// The swipe back to the dock is checked with isOffDock before the second tile, so tile 1
		// is shown to work from the dock and not only from an open panel.
		swipe(activity, -60);
		assertFalse(layout.isOffDock());
		// Tile 1 opens the panel on its third tab and hides the first.
		GLSettingMenuTest.tapTile(activity, 1);
		panel = face(layout, DockEditLayer.class);
		assertTrue(panel.getChildAt(2).isVisible());
		assertFalse(panel.getChildAt(0).isVisible());
		assertEquals(GLView.VISIBLE, layout.findViewById(R.id.linear3).findViewById(R.id.img)
				.getVisibility());
	}

	@Test
	public void addAppsAndAddShortcutPutThePickedAppsAndTheMadeShortcutOnFreeCellsOfTheCurrentScreen()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		DockLayout layout = ((Dock) activity.getViewAt(5)).getDockLayout();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		CellLayout page = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
		// Store is the reference item: the picked apps must avoid its cell and land on its screen.
		GLView store = LauncherActivityTest.find(page, "Store");
		swipe(activity, 60);
		// Child 0 of the edit layer is the first tab, whose children are its buttons: 0 is Apps
		// and 2 is Shortcut.
		GLViewGroup buttons = (GLViewGroup) face(layout, DockEditLayer.class).getChildAt(0);

		// "Apps": the picker of all apps; the first two go where they find room, not on Store.
		tap(activity, buttons.getChildAt(0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		FolderSelectAppView picker = activity.getFolderSelect();
		assertTrue(picker.isVisible());
		GLViewGroup grid = picker.getGridView();
		String[] picked = new String[2];
		for (int i = 0; i < 2; i++) {
			// Each title is read from the grid cell's ItemInfo before that cell is tapped to
			// select it, so the placed icons can be found by title afterwards.
			picked[i] = ((ItemInfo) grid.getChildAt(i).getTag()).title.toString();
			LauncherActivityTest.tap(content, grid.getChildAt(i));
		}
		LauncherActivityTest.tap(content, picker.findViewById(R.id.ok));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(picker.isVisible());
		// The screens show, and not the preview's layer over them.
		assertTrue(workspace.isVisible());
		assertFalse(activity.getViewAt(3).isVisible());
		// taken grows by union into the bounding box of Store and every app checked so far. Each
		// later app must avoid that whole box, which is stricter than avoiding each icon alone.
		Rect taken = new Rect(store.getLeft(), store.getTop(), store.getRight(), store.getBottom());
		for (String title : picked) {
			GLView app = LauncherActivityTest.find(page, title);
			assertFalse(Rect.intersects(taken, new Rect(app.getLeft(), app.getTop(),
					app.getRight(), app.getBottom())));
			taken.union(app.getLeft(), app.getTop(), app.getRight(), app.getBottom());
			// Element 0 of stored is the screenId column, so each app must be on the same stored
			// screen as Store.
			assertEquals(DragControllerTest.stored(activity, (ItemInfo) store.getTag())[0],
					DragControllerTest.stored(activity, (ItemInfo) app.getTag())[0]);
		}

		// "Shortcut": the system's shortcut picker; the shortcut it makes goes to the screen.
		tap(activity, buttons.getChildAt(2));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The launcher starts a chooser for a result, and its EXTRA_INTENT must wrap
		// ACTION_CREATE_SHORTCUT.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT,
				((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/news"));
		// The test answers the chooser in place of the system picker, with RESULT_OK, a shortcut
		// intent and a name. Only then does the launcher add the shortcut.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "News"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(LauncherActivityTest.find(page, "News").isVisible());
		// LauncherActivityTest.count must give 1 for the target intent, as well as the view
		// showing.
		assertEquals(1, LauncherActivityTest.count(activity, target));
	}

	@Test
	public void theWallpaperTabSetsALauncherWallpaperBehindTheScreensAndStartsAnotherPicker()
			throws Exception {
		// A wallpaper picker of another app.
		ComponentName walls = new ComponentName("com.example.walls", "com.example.walls.Pick");
		// The package is installed first because the activity below takes its applicationInfo from
		// the installed package.
		LauncherStart.install(walls.getPackageName(), "Walls");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ActivityInfo pick = new ActivityInfo();
		pick.packageName = walls.getPackageName();
		pick.name = walls.getClassName();
		pick.nonLocalizedLabel = "Walls";
		pick.applicationInfo = pm.getInternalMutablePackageInfo(walls.getPackageName()).applicationInfo;
		// The activity is exported and given an ACTION_SET_WALLPAPER filter so the launcher's
		// query for wallpaper pickers can find it. This must be done before launch, which builds
		// the list.
		pick.exported = true;
		pm.addOrUpdateActivity(pick);
		pm.addIntentFilterForActivity(walls, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		DockLayout layout = ((Dock) activity.getViewAt(5)).getDockLayout();
		swipe(activity, 60);
		tap(activity, layout.findViewById(R.id.linear3));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		GLViewGroup panel = face(layout, DockEditLayer.class);
		GLViewGroup pickers = (GLViewGroup) panel.getChildAt(2);
		// The launcher's own wallpapers first, then the other picker.
		assertEquals(2, pickers.getChildCount());
		tap(activity, pickers.getChildAt(0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		GLViewGroup own = face(panel, ShowGoWallpaperLayout.class);
		assertTrue(own.isVisible());
		assertEquals(2, own.getChildCount());
		// Opening the launcher's own wallpapers changes the back bar's text to the
		// dock_edit_gowallpaper string.
		assertEquals(activity.getString(R.string.dock_edit_gowallpaper),
				((GLTextViewWrapper) layout.findViewById(R.id.back_text)).getText().toString());

		// The first (dark blue) becomes the system's wallpaper, which the system announces.
		tap(activity, own.getChildAt(0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The test itself sends the wallpaper changed broadcast. The launcher reacts by updating
		// the workspace's background, which is then read back as a bitmap.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Drawable behind = activity.getViewAt(1).getBackground();
		// Pixel (1, 1) of that background bitmap must equal the colour of the first wallpaper.
		assertEquals(0xFF1E3A5F, ((BitmapDrawable) behind).getBitmap().getPixel(1, 1));

		// Back to the pickers; the other one starts.
		tap(activity, layout.findViewById(R.id.dock_add_back));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(pickers.isVisible());
		tap(activity, pickers.getChildAt(1));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The other picker is started with ACTION_SET_WALLPAPER and aimed at the registered
		// component.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
		assertEquals(walls, started.getComponent());
	}

	/**
	 * On the first screen, Calendar dropped on the dock's Messages: the folder of the two.
	 */
	static FolderViewContainer calendarInADockFolder(LauncherActivity activity) {
		// Screen 0 is made current and the looper idled so Calendar's icon is laid out on the
		// visible page before it is dragged.
		activity.setCurrentScreen(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		FolderTest.dragOnto(activity.getGlContentView(), LauncherActivityTest.find(
				(GLViewGroup) ((Workspace) activity.getViewAt(1)).getChildAt(0), "Calendar"),
				LauncherActivityTest.find(slots, "Messages"));
		// Child 3 of the dock layer is taken as the new folder. The cast fails if the drop left
		// anything else in that slot.
		return (FolderViewContainer) slots.getChildAt(3);
	}

	@Test
	public void aDockFolderOpensOnTapAndItsAppsLaunch() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		GLView folder = calendarInADockFolder(activity);

		LauncherActivityTest.tap(content, folder);
		// Two seconds cover the folder dialog's opening. The dialog is view 6 and must hold the
		// very container that was tapped.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		UserFolderDialog dialog = (UserFolderDialog) activity.getViewAt(6);
		assertTrue(dialog.isVisible());
		assertSame(folder, dialog.getFolderContainer());
		GLView calendar = LauncherActivityTest.find(dialog.gridView, "Calendar");
		LauncherActivityTest.tap(content, calendar);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// Tapping Calendar inside the dialog must start the component of its own launch intent.
		assertEquals(((ShortcutInfo) calendar.getTag()).launchIntent.getComponent(),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void updatedAppsChangeInTheDockAndUninstalledOnesLeaveItAndItsFolders() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		GLViewGroup first = (GLViewGroup) ((Workspace) activity.getViewAt(1)).getChildAt(0);
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		// Calendar goes into a dock folder with Messages; Camera takes Phone's place.
		FolderViewContainer folder = calendarInADockFolder(activity);
		// Phone is dragged out of the dock onto the home screen, which frees a slot for Camera.
		DragControllerTest.release(content, DragControllerTest.pressAndMove(content,
				LauncherActivityTest.find(slots, "Phone"), 130, -200));
		GLView camera = LauncherActivityTest.find(first, "Camera");
		float[] from = DragControllerTest.centre(camera);
		// The offsets are chosen so the finger ends at window point (40, 370) whatever Camera's
		// start is. It is held 500 ms so the slots make room, then moved 2 pixels more and
		// released.
		float[] at = DragControllerTest.pressAndMove(content, camera, 40 - from[0], 370 - from[1]);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		DragControllerTest.release(content, DragControllerTest.move(content, at, 2, 0));
		ShortcutInfo docked = (ShortcutInfo) LauncherActivityTest.find(slots, "Camera").getTag();
		Bitmap before = docked.getIcon();

		// Camera is updated: the dock takes its new icon.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.setApplicationIcon("com.android.camera2", new ColorDrawable(Color.RED));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED,
				Uri.parse("package:com.android.camera2")));
		// Waits in 50 ms looper steps until the docked item's icon object changes. waitFor gives
		// up without failing, so the assertNotSame after it is what fails the test.
		DragControllerTest.waitFor(() -> docked.getIcon() != before, 50);
		assertNotSame(before, docked.getIcon());
		// The new icon must be the very object the system state caches for Camera's launch intent.
		assertSame(LauncherApplication.getSystemState().getIconForIntent(docked.launchIntent),
				docked.getIcon());

		// Camera and Calendar are uninstalled: they leave the dock, the folder and launcher.db.
		for (String app : new String[] { "com.android.camera2", "com.android.calendar" }) {
			pm.removePackage(app);
			// Each package is removed from the package manager before its removal broadcast, and
			// the helper's result must be false for each.
			assertFalse(LauncherActivityTest.broadcast(activity, Intent.ACTION_PACKAGE_REMOVED,
					app, false));
		}
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(LauncherActivityTest.find(slots, "Camera"));
		// The dock count works out as five slots at launch, minus Phone, plus Camera, minus
		// Camera, which leaves 4. Calendar's removal empties one folder entry but not a slot.
		assertEquals(4, slots.getChildCount());
		assertEquals(1, folder.getFolderInfo().contents.size());
		// The model writes on its own thread, so the tables are queried only after awaitWrites.
		DragControllerTest.awaitWrites();
		// Rows are matched by the launch intent's toUri(0) form, the same form dock() compares.
		assertEquals(0, rows(activity, DockTable.CONTENT_URI, "intent=?",
				docked.launchIntent.toUri(0)));
		assertEquals(4, rows(activity, DockTable.CONTENT_URI, null));
		assertEquals(1, rows(activity, FolderTable.CONTENT_URI, "folderId=?",
				String.valueOf(folder.getFolderInfo().itemId)));
	}
}
