/*
 * Tests the alignment layer that an icon's popup menu opens. The AutoLayoutLayer is found in the
 * top container, and its children 0, 1 and 2 are used as the top-left handle, the OK button and
 * the bottom-right handle. A drag on a handle shrinks the frame, and a two-finger pinch widens it
 * evenly on both sides. Tapping OK hides the layer, and each aligned icon's workspace row must
 * then hold cellX -1 and its view's left and top. Dock icons are then dropped onto the screen so
 * the alignment can be opened and closed again with more icons.
 */
package com.go.launchershell.workspace;

import static com.go.launchershell.drag.DragControllerTest.centre;
import static com.go.launchershell.drag.DragControllerTest.move;
import static com.go.launchershell.drag.DragControllerTest.pressAndMove;
import static com.go.launchershell.drag.DragControllerTest.release;
import static com.go.launchershell.drag.DragControllerTest.touch;
import static com.go.launchershell.popupmenu.PopupMenuTest.firstScreen;
import static com.go.launchershell.popupmenu.PopupMenuTest.item;
import static com.go.launchershell.popupmenu.PopupMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.data.settings.WorkspaceTable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlignmentTest {

	/**
	 * Two fingers at y, from x0 and x1 apart to each spread outward by d.
	 */
	private static void pinch(View content, float y, float x0, float x1, float d) {
		// All events share one down time. At i = -1 the second finger goes down at the start
		// positions. MOVEs at i = 0 to 10 spread each finger by d * i / 10, so i = 0 repeats the
		// start and i = 10 reaches x0 - d and x1 + d. For example, with x0 150 and d 20, finger 0
		// goes 150, 150, 148 and so on down to 130.
		long now = SystemClock.uptimeMillis();
		touch(content, MotionEvent.ACTION_DOWN, x0, y);
		// The second finger goes down, then both move: the first move is where the pinch starts.
		for (int i = -1; i <= 10; i++) {
			// Shifting 1 by 8 puts pointer index 1 into the action's pointer-index bits, so the
			// POINTER_DOWN belongs to the second finger.
			int action = i < 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8 : MotionEvent.ACTION_MOVE;
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
			MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
			for (int p = 0; p < 2; p++) {
				ids[p] = new MotionEvent.PointerProperties();
				ids[p].id = p;
				points[p] = new MotionEvent.PointerCoords();
				points[p].x = p == 0 ? x0 - d * Math.max(i, 0) / 10 : x1 + d * Math.max(i, 0) / 10;
				points[p].y = y;
			}
			// The arguments after the coordinates are meta state 0, button state 0, x and y
			// precision 1, device id 0, edge flags 0, source 0 and flags 0.
			content.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, points, 0, 0,
					1, 1, 0, 0, 0, 0));
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// The gesture ends with a single-pointer UP at finger 0's end point.
		touch(content, MotionEvent.ACTION_UP, x0 - d, y);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void alignmentLaysTheIconsOutInAFrameThatHandlesAndPinchResizeAndOkStoresThem()
			throws Exception {
		CellLayout first = firstScreen();
		LauncherActivity activity = (LauncherActivity) first.getContext();
		View content = activity.getGlContentView();
		GLView camera = LauncherActivityTest.find(first, "Camera");
		GLView calendar = LauncherActivityTest.find(first, "Calendar");

		LauncherActivityTest.tap(content, item(openMenu(content, camera), 120));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// layer keeps the last AutoLayoutLayer found; if none exists it stays null and getChildAt
		// throws.
		AutoLayoutLayer layer = null;
		for (int i = 0; i < activity.getTopContainer().getChildCount(); i++) {
			if (activity.getTopContainer().getChildAt(i) instanceof AutoLayoutLayer) {
				layer = (AutoLayoutLayer) activity.getTopContainer().getChildAt(i);
			}
		}
		GLView topLeft = layer.getChildAt(0);
		GLView ok = layer.getChildAt(1);
		GLView bottomRight = layer.getChildAt(2);
		// right is the left edge of the bottom-right handle, so drag offsets compare directly
		// against it.
		int left = topLeft.getLeft();
		int right = bottomRight.getLeft();
		int bottom = bottomRight.getTop();

		// The bottom right handle dragged up and left by 30: the frame shrinks.
		float[] at = centre(bottomRight);
		// DOWN at the handle's centre, then a move by (-30, -30), then release through the
		// DragControllerTest helpers.
		touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		release(content, move(content, at, -30, -30));
		// (The handles end their way in at the last frame before the frame's place: within 3.)
		assertEquals(right - 30, bottomRight.getLeft(), 3);
		assertEquals(bottom - 30, bottomRight.getTop(), 3);
		// These are read again so the pinch asserts measure from the shrunk frame.
		left = topLeft.getLeft();
		right = bottomRight.getLeft();

		// Two fingers in the frame spreading by 20 each widen it by 20 on each side.
		float[] middle = centre(first);
		pinch(content, middle[1], middle[0] - 10, middle[0] + 10, 20);
		// These are exact, unlike the 3-pixel tolerance after the handle drag.
		assertEquals(left - 20, topLeft.getLeft());
		assertEquals(right + 20, bottomRight.getLeft());

		// OK: the icons take their places in the frame, stored free of the cells.
		LauncherActivityTest.tap(content, ok);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(layer.isVisible());
		assertEquals(GLView.VISIBLE, calendar.getVisibility());
		DragControllerTest.awaitWrites();
		// Each row must match the view's current left and top exactly, so the stored values are
		// the laid-out positions.
		for (GLView icon : new GLView[] { camera, calendar }) {
			Cursor c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI,
					new String[] { "cellX", "left", "top" }, "id=?",
					new String[] { String.valueOf(((ItemInfo) icon.getTag()).itemId) }, null);
			c.moveToFirst();
			assertEquals(-1, c.getInt(0));
			assertEquals(icon.getLeft(), c.getInt(1));
			assertEquals(icon.getTop(), c.getInt(2));
			c.close();
		}

		// Phone, then Contacts from the dock join the screen's bottom right cell, each followed by
		// an alignment and OK: the frame shows around five, then six icons (both in 2 by 3).
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		// Each app is dragged from the dock by the offset from its centre to the fixed point (274,
		// 276), so it lands there wherever its dock slot is.
		for (String app : new String[] { "Phone", "Contacts" }) {
			GLView icon = LauncherActivityTest.find(slots, app);
			release(content, pressAndMove(content, icon, 274 - centre(icon)[0],
					276 - centre(icon)[1]));
			LauncherActivityTest.tap(content,
					item(openMenu(content, LauncherActivityTest.find(first, app)), 120));
			ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
			assertTrue(layer.isVisible());
			// The layer is the same instance as before and is shown again, so child 1 is still the
			// OK button.
			LauncherActivityTest.tap(content, layer.getChildAt(1));
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertFalse(layer.isVisible());
		}
	}
}
