/*
 * Robolectric tests and shared gesture helpers for the launcher's drag controller. touch builds
 * single-pointer events, pressAndMove long-presses and then moves in ten steps, and release lifts
 * the finger and idles; DockTest builds its swipes and taps from these. The model writes
 * launcher.db on its own thread, so awaitWrites posts a latch to the loader and pumps the main
 * looper until it trips. stored, dock and waitFor call it before reading. Each test calls start to
 * find Camera on the first screen, drags it or dock icons, and checks both the views and the rows
 * in the workspace, screen and dock tables.
 */
package com.go.launchershell.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.settings.DockTable;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.deletezone.TrashcanView;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.popupmenu.PopupMenuTest;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {

	public static void touch(View content, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and meta state is 0, so every event stands alone.
		// The event goes to the content view, which routes it to the GL layers.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public static float[] centre(GLView view) {
		int[] xy = new int[2];
		// The window location plus half the size gives the centre in window coordinates. For
		// example, a view at (100, 200) sized 64 by 64 gives (132, 232).
		view.getLocationInWindow(xy);
		return new float[] { xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f };
	}

	/**
	 * Long-presses the view's centre until the item lifts (a dock icon's lift takes 288 ms), then
	 * moves the finger by dx, dy in ten steps; the finger stays down. Returns where it is.
	 */
	public static float[] pressAndMove(View content, GLView view, float dx, float dy) {
		float[] from = centre(view);
		touch(content, MotionEvent.ACTION_DOWN, from[0], from[1]);
		// The long-press timeout plus 400 ms lets the long press fire and leaves time for the lift
		// to finish before any move.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 400,
				TimeUnit.MILLISECONDS);
		return move(content, from, dx, dy);
	}

	public static float[] move(View content, float[] from, float dx, float dy) {
		for (int i = 1; i <= 10; i++) {
			// Step i is at i tenths of the offset, so dx 130 moves 13 pixels a step. Each step
			// idles 20 ms so the controller can snap, scroll or make room between moves.
			touch(content, MotionEvent.ACTION_MOVE, from[0] + dx * i / 10, from[1] + dy * i / 10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		return new float[] { from[0] + dx, from[1] + dy };
	}

	public static void release(View content, float[] at) {
		touch(content, MotionEvent.ACTION_UP, at[0], at[1]);
		// A full second after the lift lets the drop or fly-back animation and any writes it posts
		// get started.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Waits until the model's thread has written to launcher.db what was posted to it; this one
	 * runs meanwhile, as the model's thread may wait for it (the binding of a loading step).
	 */
	public static void awaitWrites() throws InterruptedException {
		CountDownLatch written = new CountDownLatch(1);
		// The latch trips only when the loader runs this task, which is after the work posted to
		// it earlier.
		LauncherApplication.postToLoader(written::countDown);
		Handler main = new Handler(Looper.getMainLooper());
		// It gives up after a minute: only a model's thread that is stuck takes that long.
		for (int i = 0; i < 3000 && !written.await(20, TimeUnit.MILLISECONDS); i++) {
			// A message run lets this thread's idle tasks run after it, a binding among them.
			main.post(() -> { });
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the loader never reached the latch.
		assertEquals(0, written.getCount());
	}

	/**
	 * Runs this thread step ms at a time until done holds, each step after the model's thread
	 * has done what was posted to it and the launcher's other threads had a moment; it gives up
	 * after 3000 steps (a minute or more).
	 */
	public static void waitFor(Callable<Boolean> done, long step) throws Exception {
		// done is checked before each step and the loop stops after 3000 steps without failing, so
		// the caller must assert the outcome itself. Each step waits for the loader, sleeps 20 ms
		// of real time and then advances the looper by step ms.
		for (int i = 0; i < 3000 && !done.call(); i++) {
			awaitWrites();
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * The item's row in launcher.db: {screenId, cellX, cellY}, or null when it has none.
	 */
	public static long[] stored(LauncherActivity activity, ItemInfo item) throws InterruptedException {
		awaitWrites();
		Cursor c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI,
				new String[] { "screenId", "cellX", "cellY" }, "id=?",
				new String[] { String.valueOf(item.itemId) }, null);
		// Returns null when no row has the item's id, which is how a deleted item is recognised.
		long[] row = c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1), c.getLong(2) } : null;
		c.close();
		return row;
	}

	private LauncherActivity activity;
	private View content;
	private CellLayout first;
	/** Camera, at cell (4, 12) of the first screen, shown. */
	private GLView camera;

	/**
	 * Must run first in each test, because the fields below are filled only here. The activity is
	 * the first screen's context.
	 */
	private void start() throws Exception {
		first = PopupMenuTest.firstScreen();
		activity = (LauncherActivity) first.getContext();
		content = activity.getGlContentView();
		camera = LauncherActivityTest.find(first, "Camera");
	}

	public static long secondScreenId(LauncherActivity activity) {
		Cursor screen = activity.getContentResolver().query(ScreenTable.CONTENT_URI,
				new String[] { "screenId" }, "idx=1", null, null);
		// Assumes a screen with idx 1 exists, since moveToFirst's result is not checked.
		screen.moveToFirst();
		long id = screen.getLong(0);
		screen.close();
		return id;
	}

	static CellLayout page(LauncherActivity activity, int screen) {
		// The workspace is view 1 and its children are the screens in index order.
		return (CellLayout) ((Workspace) activity.getViewAt(1)).getChildAt(screen);
	}

	@Test
	public void aDraggedIconSnapsToItsNeighbourAndStaysOnTheFreeCellItDropsOnButFliesBackFromATakenOne()
			throws Exception {
		start();
		GLView settings = LauncherActivityTest.find(first, "Settings");
		ItemInfo item = (ItemInfo) camera.getTag();
		DragController controller = activity.getDragController();

		// Up and to 3 pixels right of the centre of Settings (cell 0, 12): it lines up with it.
		float[] at = pressAndMove(content, camera, centre(settings)[0] - centre(camera)[0] + 3,
				-150);
		assertEquals(settings.getLeft(), controller.getDragView().getLeft());
		assertEquals(GLView.INVISIBLE, camera.getVisibility());
		release(content, at);
		assertSame(first, camera.getGLParent());
		assertEquals(GLView.VISIBLE, camera.getVisibility());
		assertEquals(settings.getLeft(), camera.getLeft());
		assertEquals(0, item.cellX);
		assertEquals(4, item.cellY);
		// The icon's top is the cell padding plus 4 rows of available height divided by 16 and
		// rounded. For example, an available height of 1600 and padding of 20 give 20 + 4 × 100 =
		// 420.
		assertEquals(first.getCellPaddingTop() + 4 * Math.round(first.getAvailableHeight() / 16f),
				camera.getTop());
		long[] row = stored(activity, item);
		assertEquals(0, row[1]);
		assertEquals(4, row[2]);

		// Half over Gallery (cell 8, 12), its centre beside it: refused, it flies back to its cell
		// and shows there again.
		GLView gallery = LauncherActivityTest.find(first, "Gallery");
		// The offsets put Camera's centre three quarters of a width left of Gallery's centre, so
		// the icon overlaps Gallery while its centre stays outside it.
		at = pressAndMove(content, camera,
				centre(gallery)[0] - gallery.getWidth() * 3 / 4 - centre(camera)[0],
				centre(gallery)[1] - centre(camera)[1]);
		// The lift is sent without idling, so the fly-back animation can be seen still running and
		// the drag still active.
		touch(content, MotionEvent.ACTION_UP, at[0], at[1]);
		assertNotNull(controller.getDragView().getAnimation());
		assertTrue(controller.isDragging());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(controller.isDragging());
		assertNull(controller.getDragView());
		assertEquals(GLView.VISIBLE, camera.getVisibility());
		assertEquals(settings.getLeft(), camera.getLeft());
		// After the refused drop the stored row keeps cellY 4 from the first drop.
		assertEquals(4, stored(activity, item)[2]);
	}

	@Test
	public void anIconHeldAtTheRightEdgeScrollsToTheNextScreenAndIsStoredThere() throws Exception {
		start();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		// A drag before, after which the delete zone that each drag shows is laid out.
		release(content, pressAndMove(content, camera, 0, -40));

		// Held at the right edge over the trash can's bar first: no screen turns there.
		float[] from = centre(camera);
		// The finger is held at x width - 2 and y 20, over the trash can's bar, where the screen
		// must not turn.
		float[] at = pressAndMove(content, camera, content.getWidth() - 2 - from[0], 20 - from[1]);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(0, workspace.getCurrentScreen());
		// Moving down to 100 pixels above the start, still at the edge, lets the scroll start.
		at = move(content, at, 0, from[1] - 100 - at[1]);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Back from the edge before the next tick, to the middle of the screen.
		at = move(content, at, content.getWidth() / 2 - at[0], 0);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(1, workspace.getCurrentScreen());
		release(content, at);

		assertSame(page(activity, 1), camera.getGLParent());
		assertEquals(secondScreenId(activity), stored(activity, (ItemInfo) camera.getTag())[0]);
	}

	@Test
	public void theDeleteZoneShowsAsADragStartsLightsUnderTheFingerAndDeletesWhatDropsOnIt()
			throws Exception {
		start();
		ItemInfo item = (ItemInfo) camera.getTag();
		GLView zone = activity.getViewAt(8);
		// The trash can's private hovered flag is read by reflection to see whether it lights
		// under the finger.
		Field hovered = TrashcanView.class.getDeclaredField("hovered");
		hovered.setAccessible(true);

		float[] at = pressAndMove(content, camera, 0, -50);
		assertEquals(GLView.VISIBLE, zone.getVisibility());
		assertFalse(hovered.getBoolean(zone.findViewById(R.id.trashcan)));
		// Moving the finger to y 5 puts it over the can, which must then light.
		at = move(content, at, 0, 5 - at[1]);
		assertTrue(hovered.getBoolean(zone.findViewById(R.id.trashcan)));
		// The item falls into the can, which closes; then the zone slides away.
		release(content, at);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

		assertNull(LauncherActivityTest.find(first, "Camera"));
		// The item leaves both the page and the workspace table, and the zone hides once its exit
		// finishes.
		assertNull(stored(activity, item));
		assertFalse(zone.isVisible());
	}

	/**
	 * The titles of the dock's slots in their order, and the same of its rows in launcher.db.
	 */
	public static String dock(LauncherActivity activity) throws InterruptedException {
		awaitWrites();
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		StringBuilder titles = new StringBuilder();
		Cursor rows = activity.getContentResolver().query(DockTable.CONTENT_URI,
				new String[] { "intent" }, null, null, "idx");
		for (int i = 0; i < slots.getChildCount(); i++) {
			ShortcutInfo app = (ShortcutInfo) slots.getChildAt(i).getTag();
			rows.moveToNext();
			assertEquals(app.launchIntent.toUri(0), rows.getString(0));
			titles.append(app.title).append(' ');
		}
		// Equal counts catch extra rows that the per-slot loop would miss.
		assertEquals(slots.getChildCount(), rows.getCount());
		rows.close();
		// Each title is followed by a space, as in "Contacts Apps Messages Browser ".
		return titles.toString();
	}

	@Test
	public void dockAppsDragToAHomeScreenReorderAndGoToTheDeleteZoneAndHomeScreenAppsJoinTheDock()
			throws Exception {
		start();
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		// Phone is dragged 130 right and 200 up, off the dock onto the first screen, where it
		// gains a workspace row.
		float[] at = pressAndMove(content, LauncherActivityTest.find(slots, "Phone"), 130, -200);
		release(content, at);
		GLView phone = LauncherActivityTest.find(first, "Phone");
		assertNotNull(stored(activity, (ItemInfo) phone.getTag()));
		assertEquals("Contacts Apps Messages Browser ", dock(activity));

		// Camera goes between Apps and Messages, which make room while it stays there.
		at = pressAndMove(content, camera, 160 - centre(camera)[0], 370 - centre(camera)[1]);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		release(content, move(content, at, 2, 0));
		assertNull(LauncherActivityTest.find(first, "Camera"));
		assertNull(stored(activity, (ItemInfo) camera.getTag()));
		assertEquals("Contacts Apps Camera Messages Browser ", dock(activity));

		// Contacts is moved 100 pixels right, past Apps, so the two swap places.
		at = pressAndMove(content, LauncherActivityTest.find(slots, "Contacts"), 100, 0);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		release(content, move(content, at, 2, 0));
		assertEquals("Apps Contacts Camera Messages Browser ", dock(activity));

		GLView browser = LauncherActivityTest.find(slots, "Browser");
		// Browser is dragged up to y 5 over the delete zone, which must show during the drag. It
		// leaves the dock and the dock table.
		at = pressAndMove(content, browser, 0, 5 - centre(browser)[1]);
		assertTrue(activity.getViewAt(8).isVisible());
		release(content, at);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Apps Contacts Camera Messages ", dock(activity));

		// Held over the Apps slot and let go: it goes back to its own.
		at = pressAndMove(content, LauncherActivityTest.find(slots, "Contacts"), -64, 0);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		release(content, move(content, at, 2, 0));
		assertEquals("Apps Contacts Camera Messages ", dock(activity));
	}

	/**
	 * A second finger down at (x, y) beside the first at at, or moved there, or up.
	 */
	static void secondFinger(View content, int action, float[] at, float x, float y) {
		// Pointer 0 stays at the first finger's point at, and pointer 1 is at (x, y). The caller
		// encodes the pointer index into the action.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = i == 0 ? at[0] : x;
			points[i].y = i == 0 ? at[1] : y;
		}
		long now = SystemClock.uptimeMillis();
		// The event carries two pointers with precision 1 and no meta, button, device or edge
		// flags. The looper then idles 20 ms.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, points, 0, 0, 1, 1,
				0, 0, 0, 0));
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aSecondFingerTurnsADraggedModelIconAroundTheFirst() throws Exception {
		start();
		GLModelIconView icon = (GLModelIconView) camera;
		float[] at = pressAndMove(content, camera, 0, -100);
		DragView view = activity.getDragController().getDragView();
		int left = view.getLeft();

		// Shifting 1 by 8 puts pointer index 1 in the action's pointer index bits, marking the
		// second finger as the one that goes down.
		secondFinger(content, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, at, at[0] + 50, at[1]);
		// A quarter turn clockwise about the first finger, in two steps.
		secondFinger(content, MotionEvent.ACTION_MOVE, at, at[0] + 35, at[1] + 35);
		secondFinger(content, MotionEvent.ACTION_MOVE, at, at[0], at[1] + 50);
		assertEquals(90, icon.getRotationAngle(), 0.01);
		// The turn must not move the drag view, only rotate the icon, and the rotation must still
		// be 90 after the drop.
		assertEquals(left, view.getLeft());
		secondFinger(content, MotionEvent.ACTION_POINTER_UP | 1 << 8, at, at[0], at[1] + 50);
		release(content, at);
		assertEquals(90, icon.getRotationAngle(), 0.01);
	}

	@Test
	public void anAppDraggedFromTheDrawerOutOfItsGridLandsOnTheHomeScreenBeneath() throws Exception {
		start();
		activity.setCurrentScreen(1);
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		// Screen 1 is made current before the drawer opens, so it is the screen beneath the
		// drawer. The drawer is view 2.
		LauncherActivityTest.tap(content, LauncherActivityTest.find(slots, "Apps"));
		GLViewGroup grid = ((Appdrawer) activity.getViewAt(2)).appsView;
		GLView calculator = LauncherActivityTest.find(grid, "Calculator");

		// Over the grid the drawer (layer 2) has the drag; below it, the current home screen.
		float[] at = pressAndMove(content, calculator, 0, 100);
		// The first 100 pixel move stays on the grid. The second takes the finger to (160, 390),
		// below the grid, where the home screen takes the drop.
		release(content, move(content, at, 160 - at[0], 390 - at[1]));

		GLView added = LauncherActivityTest.find(page(activity, 1), "Calculator");
		ItemInfo item = (ItemInfo) added.getTag();
		// The drop lands on row 12 of screen 1 and is stored with the second screen's id.
		assertEquals(12, item.cellY);
		assertEquals(secondScreenId(activity), stored(activity, item)[0]);
		// The drawer keeps its own Calculator view, so a new icon was added to the screen rather
		// than the drawer's being moved.
		assertSame(calculator, LauncherActivityTest.find(grid, "Calculator"));
	}
}
