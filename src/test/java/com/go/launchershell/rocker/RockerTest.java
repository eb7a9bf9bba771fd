/*
 * Drives the rocker dial end to end under Robolectric. An entry in the Camera icon's popup menu
 * makes a RockerContainer appear in the top container. Touch strokes on its first Rocker child
 * then turn the icon and move it, and a tap outside closes the dial. The test reads the workspace
 * table to check the stored angle and free position, and a second menu entry sets the turn back to
 * zero. Fixed amounts of main-looper time follow each step, and the database is only queried after
 * DragControllerTest.awaitWrites().
 */
package com.go.launchershell.rocker;

import static com.go.launchershell.drag.DragControllerTest.touch;
import static com.go.launchershell.popupmenu.PopupMenuTest.firstScreen;
import static com.go.launchershell.popupmenu.PopupMenuTest.item;
import static com.go.launchershell.popupmenu.PopupMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.data.settings.WorkspaceTable;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.workspace.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RockerTest {

	/**
	 * Touches down at (x, y) of the view, moves through the points and lifts at the last.
	 */
	private static void stroke(View content, GLView view, float[]... points) {
		// Points are relative to the view, so its window location is read once and added to each
		// point. The first point is a DOWN, the last an UP and any between are MOVEs; a single
		// point gives only a DOWN.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			touch(content, action, at[0] + points[i][0], at[1] + points[i][1]);
			// Each event gets 20 ms of main-looper time so the events are spread over time; the
			// final second runs whatever the UP posted.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void theRockerTurnsAndMovesTheIconOntoTheCellsAndStoresItAsItClosesAndResetTurnsItBack() throws Exception {
		CellLayout first = firstScreen();
		LauncherActivity activity = (LauncherActivity) first.getContext();
		View content = activity.getGlContentView();
		GLModelIconView camera = (GLModelIconView) LauncherActivityTest.find(first, "Camera");
		ItemInfo item = (ItemInfo) camera.getTag();

		LauncherActivityTest.tap(content, item(openMenu(content, camera), 121));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Null if no RockerContainer was added, in which case the next line throws.
		RockerContainer rockers = findRockers(activity);
		Rocker rocker = (Rocker) rockers.getChildAt(0);
		// Stroke points are in the rocker's own coordinates. With half as the centre, (half, 5)
		// sits just below the top edge and (2 * half - 5, half) just inside the right edge, which
		// is a quarter turn clockwise. The right-edge point is given twice, so the UP lands where
		// the last MOVE was.
		int half = rocker.getWidth() / 2;

		// From the top of the dial a quarter round clockwise: the icon turns by 90 degrees.
		stroke(content, rocker, new float[] { half, 5 }, new float[] { half + 60, half - 60 },
				new float[] { 2 * half - 5, half }, new float[] { 2 * half - 5, half });
		// The angle is checked to within half a degree.
		assertEquals(90, camera.getRotationAngle(), 0.5);

		// The icon dragged a little right and up lands on the cell of the grid nearest to it.
		int cellWidth = Math.round(first.getAvailableWidth() / 16f);
		// One cell is taken as the available size over 16, rounded; for example, an available
		// width of 320 gives a cellWidth of 20.
		int cellHeight = Math.round(first.getAvailableHeight() / 16f);
		int left = camera.getLeft();
		int top = camera.getTop();
		float[][] points = new float[8][];
		// step runs 0 to 6 and then stays at 6, so the last MOVE and the UP share the end point.
		// With cellWidth 20, x grows by about 7.67 a step and ends 46 right of centre, which is
		// 2.3 cells. The asserts expect this to settle 2 cells right and 1 cell up, the nearest
		// whole cells.
		for (int i = 0; i < 8; i++) {
			int step = Math.min(i, 6);
			points[i] = new float[] { half + step * 2.3f * cellWidth / 6,
					half - step * 1.2f * cellHeight / 6 };
		}
		stroke(content, rocker, points);
		assertEquals(left + 2 * cellWidth, camera.getLeft());
		assertEquals(top - cellHeight, camera.getTop());

		// A tap beside the dial closes it; the icon keeps its place and turn, also in launcher.db.
		touch(content, MotionEvent.ACTION_DOWN, content.getWidth() - 5, 5);
		touch(content, MotionEvent.ACTION_UP, content.getWidth() - 5, 5);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The container is hidden rather than removed, since the same reference is checked.
		assertFalse(rockers.isVisible());
		assertEquals(GLView.VISIBLE, camera.getVisibility());
		// The query below comes only after awaitWrites returns, so it reads the row as the close
		// stored it.
		DragControllerTest.awaitWrites();
		Cursor c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI,
				new String[] { "cellX", "left", "top", "angle" }, "id=?",
				new String[] { String.valueOf(item.itemId) }, null);
		c.moveToFirst();
		// cellX -1 together with stored left and top is the free placement that the asserts
		// expect.
		assertEquals(-1, c.getInt(0));
		assertEquals(left + 2 * cellWidth, c.getInt(1));
		assertEquals(top - cellHeight, c.getInt(2));
		assertEquals(90, c.getFloat(3), 0.5);
		c.close();

		// Reset turns it upright again.
		LauncherActivityTest.tap(content, item(openMenu(content, camera), 122));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// This is a tighter tolerance than before, and the stored angle below is held to the same
		// tolerance.
		assertEquals(0, camera.getRotationAngle(), 0.01);
		DragControllerTest.awaitWrites();
		c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI,
				new String[] { "angle" }, "id=?", new String[] { String.valueOf(item.itemId) },
				null);
		c.moveToFirst();
		assertEquals(0, c.getFloat(0), 0.01);
		c.close();
	}

	/**
	 * Returns the first RockerContainer among the top container's children, or null if there is
	 * none.
	 */
	private static RockerContainer findRockers(LauncherActivity activity) {
		for (int i = 0; i < activity.getTopContainer().getChildCount(); i++) {
			if (activity.getTopContainer().getChildAt(i) instanceof RockerContainer) {
				return (RockerContainer) activity.getTopContainer().getChildAt(i);
			}
		}
		return null;
	}
}
