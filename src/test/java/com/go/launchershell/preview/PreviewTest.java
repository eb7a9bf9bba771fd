/*
 * Tests the screen preview, a row of screen thumbnails that the screen editor tile or an upward
 * swipe on the dock opens. Helpers open it, tap at a fraction of the front thumbnail's hit
 * rectangle, swipe across it, poll the stored screen ids in idx order and search the dock for a
 * tagged effect item. The model writes to the database on its own thread, so checks of stored rows
 * poll with waitFor instead of reading once. The tests cover closing by tap and by Back, looping,
 * adding, deleting and moving screens, a shortcut installed while the preview shows, and the
 * effect chosen from the dock.
 */
package com.go.launchershell.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.go.LauncherStart;
import com.go.data.settings.PreviewEffectorTable;
import com.go.data.settings.ScreenTable;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.dock.DockEffectModelItem;
import com.go.launchershell.dock.DockLayout;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.pref.glmenu.GLSettingMenuTest;
import com.go.launchershell.workspace.Workspace;
import com.go.launchershell.workspace.WorkspaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	/**
	 * The settings menu's screen editor tile (1108 {0}) opens the preview.
	 */
	static Preview open(LauncherActivity activity) {
		GLSettingMenuTest.tapTile(activity, 4);
		// The preview is the launcher's view at index 3.
		return (Preview) activity.getViewAt(3);
	}

	/**
	 * A tap at x, y of the front thumbnail (its own coordinates, as a share of its size).
	 */
	static void tap(LauncherActivity activity, Preview preview, float x, float y) {
		// hitRect is in the preview's own coordinates, so the preview's window location is added;
		// with 0.95 and 0.05 the tap lands near the top right corner, where the delete mark is.
		Rect r = preview.hitRect;
		int[] xy = new int[2];
		preview.getLocationInWindow(xy);
		int px = xy[0] + r.left + (int) (r.width() * x);
		// A swipe whose start and end x are equal acts as a tap.
		WorkspaceTest.swipe(activity.getGlContentView(), px, px,
				xy[1] + r.top + (int) (r.height() * y));
	}

	static void swipe(LauncherActivity activity, Preview preview, int dx) {
		int[] xy = new int[2];
		preview.getLocationInWindow(xy);
		// A negative dx moves the finger left and brings the next thumbnail to the front, so -200
		// takes the front from index 2 to 3.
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
		// The front thumbnail must be centred on the workspace within 2 pixels.
		assertEquals(workspace.getWidth() / 2, front.centerX(), 2);

		tap(activity, preview, 0.5f, 0.5f);
		assertFalse(preview.isShowing());
		assertEquals(GLView.GONE, preview.getVisibility());
		assertEquals(GLView.VISIBLE, workspace.getVisibility());
		assertEquals(2, workspace.getCurrentScreen());
		// The dock, which the menu had turned away, is back on its apps face.
		DockLayout dock = ((Dock) activity.getViewAt(5)).getDockLayout();
		assertTrue(dock.getDockLayer().isVisible());
		assertFalse(dock.isOffDock());

		open(activity);
		assertTrue(preview.isShowing());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(preview.isShowing());
		assertEquals(GLView.VISIBLE, workspace.getVisibility());
		assertTrue(dock.getDockLayer().isVisible());
		assertFalse(dock.isOffDock());
	}

	@Test
	public void thumbnailsScrollAndWrapInCycleModeAndTheTappedOneBecomesCurrent()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		// Changes only the cached state; false as the second argument skips storage, and the
		// preview is expected to follow the cached value when it opens.
		LauncherApplication.getPreferences().getCachedState().setLooping(false, false);
		Preview preview = open(activity);
		swipe(activity, preview, -200);
		assertEquals(3, preview.getCurrentIndex());
		tap(activity, preview, 0.5f, 0.5f);
		assertFalse(preview.isShowing());
		assertEquals(3, workspace.getCurrentScreen());

		// Without the loop the thumbnails stop at the add page.
		open(activity);
		// The preview opens on screen 3, so the swipes go 3, 4, 5, and the third one is held at
		// the add page.
		for (int i = 0; i < 3; i++) {
			swipe(activity, preview, -200);
		}
		assertEquals(5, preview.getCurrentIndex());
		// Back leaves on the last screen.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Back from the add page leaves the workspace on screen 4, the last real screen.
		assertEquals(4, workspace.getCurrentScreen());

		// With it the first screen follows the add page.
		LauncherApplication.getPreferences().getCachedState().setLooping(true, false);
		open(activity);
		// From screen 4, one swipe reaches the add page at 5 and the next wraps around to 0.
		for (int i = 0; i < 2; i++) {
			swipe(activity, preview, -200);
		}
		assertEquals(0, preview.getCurrentIndex());
		tap(activity, preview, 0.5f, 0.5f);
		assertEquals(0, workspace.getCurrentScreen());
	}

	/**
	 * The ids of the stored screens, in the order of their idx, once launcher.db holds as many
	 * as expected says (a count) or those (a list): the model writes on its own thread.
	 */
	static List<Long> screens(LauncherActivity activity, Object expected) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		DragControllerTest.waitFor(() -> {
			ids.clear();
			Cursor c = activity.getContentResolver().query(ScreenTable.CONTENT_URI,
					new String[] { "screenId" }, null, null, "idx");
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
			c.close();
			// An int count boxes to an Integer that equals the size, and a list equals ids only
			// with the same ids in the same order; the list is rebuilt on every poll.
			return expected.equals(ids.size()) || expected.equals(ids);
		}, 50);
		return ids;
	}

	@Test
	public void theAddPageAddsAScreenADeleteMarkRemovesOneAndADraggedThumbnailMovesItsScreen()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		// Waits until five screens are stored and keeps their ids to compare with later.
		List<Long> stored = screens(activity, 5);
		Preview preview = open(activity);
		// Three swipes from screen 2 reach the add page at index 5; tapping it adds a screen.
		for (int i = 0; i < 3; i++) {
			swipe(activity, preview, -200);
		}
		tap(activity, preview, 0.5f, 0.5f);
		assertEquals(6, workspace.getChildCount());
		assertEquals(6, screens(activity, 6).size());
		// The new screen takes index 5 and stays in front.
		assertEquals(5, preview.getCurrentIndex());

		// The new screen is empty: its delete mark removes it at once.
		tap(activity, preview, 0.95f, 0.05f);
		assertEquals(5, workspace.getChildCount());
		// Once the empty screen is removed, the stored ids must again equal the original five.
		assertEquals(stored, screens(activity, stored));

		// Screen 2 holds items: the delete mark asks first, and OK deletes it.
		for (int i = 0; i < 3; i++) {
			// Three swipes right take the front back from index 5 to 2.
			swipe(activity, preview, 200);
		}
		assertEquals(2, preview.getCurrentIndex());
		// Kept so the test can check that this item's screen is no longer at index 2 after the
		// delete.
		GLView store = LauncherActivityTest.find((GLViewGroup) workspace.getChildAt(2), "Store");
		tap(activity, preview, 0.95f, 0.05f);
		TextView ok = (TextView) activity.findViewById(R.id.okbutton);
		assertTrue(ok.isShown());
		ok.performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(4, workspace.getChildCount());
		assertNotSame(store.getGLParent(), workspace.getChildAt(2));
		// remove(int) drops the third id; the four ids left must be stored in that order.
		stored.remove(2);
		assertEquals(stored, screens(activity, stored));

		// Screen 1, lifted by a long press and held at the right edge, goes one place on.
		swipe(activity, preview, 200);
		GLView second = workspace.getChildAt(1);
		int[] xy = new int[2];
		preview.getLocationInWindow(xy);
		View content = activity.getGlContentView();
		float x = xy[0] + preview.hitRect.centerX();
		float y = xy[1] + preview.hitRect.centerY();
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The 700 ms hold is longer than Android's default 500 ms long-press timeout, so the
		// thumbnail is lifted.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		// The finger is held 4 pixels inside the preview's right edge.
		float edge = xy[0] + preview.getWidth() - 4;
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, edge, y, 0));
		// A step a second: the first one and its 600 ms scroll.
		ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 2600, MotionEvent.ACTION_UP, edge, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertSame(second, workspace.getChildAt(2));
		// Moves the id at index 1 to index 2, e.g. [a, b, c, d] becomes [a, c, b, d].
		stored.add(2, stored.remove(1));
		assertEquals(stored, screens(activity, stored));
	}

	@Test
	public void aShortcutInstalledWhileThePreviewShowsLandsOnTheFrontScreenWhenItCloses()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		Preview preview = open(activity);
		// A swipe right from screen 2 brings screen 1 to the front.
		swipe(activity, preview, 200);
		assertEquals(1, preview.getCurrentIndex());
		Intent target = LauncherActivityTest.installShortcut(activity, "Example");
		// Stored on the front screen (by the model's thread), shown there once the preview has
		// closed.
		DragControllerTest.awaitWrites();
		assertEquals(1, LauncherActivityTest.count(activity, target));
		// The shortcut is stored already, but the screen does not show it while the preview is
		// open.
		assertNull(LauncherActivityTest.find((GLViewGroup) workspace.getChildAt(1), "Example"));
		tap(activity, preview, 0.5f, 0.5f);
		assertEquals(1, workspace.getCurrentScreen());
		assertNotNull(LauncherActivityTest.find((GLViewGroup) workspace.getChildAt(1), "Example"));
	}

	/**
	 * Searches depth-first and returns the first DockEffectModelItem whose tag equals the given
	 * one, or null; an int tag boxes to an Integer, so it matches an Integer tag of the same
	 * value.
	 */
	static GLView findTagged(GLView view, Object tag) {
		if (view instanceof DockEffectModelItem && tag.equals(view.getTag())) {
			return view;
		}
		for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount(); i++) {
			GLView found = findTagged(((GLViewGroup) view).getChildAt(i), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anUpwardSwipeOnTheDockShowsThePreviewWhoseEffectItsFaceChooses() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		Dock dock = (Dock) activity.getViewAt(5);
		int[] xy = new int[2];
		dock.getLocationInWindow(xy);
		View content = activity.getGlContentView();
		float x = xy[0] + dock.getWidth() / 2f;
		float y = xy[1] + dock.getHeight() - 20;
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 15 pixels at 10 ms steps carry the finger 150 pixels up in 100 ms, and the
		// release follows at 110 ms.
		for (int i = 1; i <= 10; i++) {
			content.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y - 15 * i, 0));
		}
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x, y - 150, 0));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Preview preview = (Preview) activity.getViewAt(3);
		assertTrue(preview.isShowing());
		assertTrue(preview.layout instanceof CarouselLayout);
		// The wallpaper (4006) shows behind the thumbnails.
		assertSame(workspace.getBackground(), preview.getBackground());

		// The ring on the dock's preview face: the thumbnails lie on it, and it is kept.
		GLView ring = findTagged(dock, 2);
		// The face's items reach below the dock: a tap where they show, in the dock's band.
		int[] at = new int[2];
		ring.getLocationInWindow(at);
		GLView band = dock.getDockLayout();
		band.getLocationInWindow(xy);
		// Taps at the ring's horizontal centre but halfway down the dock layout, where the ring
		// shows on screen.
		WorkspaceTest.swipe(content, at[0] + ring.getWidth() / 2, at[0] + ring.getWidth() / 2,
				xy[1] + band.getHeight() / 2);
		assertTrue(preview.layout instanceof PageRingEffect);
		int[] kind = new int[1];
		DragControllerTest.waitFor(() -> {
			Cursor c = activity.getContentResolver().query(PreviewEffectorTable.CONTENT_URI,
					new String[] { "kind" }, "owner=1", null, null);
			// Reads the kind stored for owner 1, or 0 when no row exists yet, and polls until it
			// is 2.
			kind[0] = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			return kind[0] == 2;
		}, 50);
		assertEquals(2, kind[0]);
	}
}
