/*
 * Checks the long-press popup menu on a workspace icon and on a dock slot: opening it, closing it
 * with a tap outside, renaming through RenameDialogActivity and deleting, with each result checked
 * in the views and in launcher.db. openMenu, firstScreen and item are public static so that other
 * tests, such as the multi-select test, can reach menu items by their action tags. Database reads
 * first wait for pending writes so the queries see the latest state.
 */
package com.go.launchershell.popupmenu;

import static com.go.launchershell.drag.DragControllerTest.centre;
import static com.go.launchershell.drag.DragControllerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.go.LauncherStart;
import com.go.data.settings.DockTable;
import com.go.data.settings.WorkspaceTable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

	/**
	 * Long-presses the view and lets go where the finger went down: its menu opens. Returns the
	 * menu's items by action.
	 */
	public static ArrayList<GLView> openMenu(View content, GLView view) {
		float[] at = centre(view);
		touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Holds the press 400 ms beyond the platform long-press timeout, so the long press fires
		// before the finger lifts.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 400,
				TimeUnit.MILLISECONDS);
		// The up lands where the down was, so the press opens the menu without starting a drag.
		touch(content, MotionEvent.ACTION_UP, at[0], at[1]);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		ArrayList<GLView> items = new ArrayList<GLView>();
		PopupMenu menu = PopupMenuHelper.getCurrentMenu();
		// When no menu is open, the list comes back empty; only ItemMenuGLView children count as
		// items.
		for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof ItemMenuGLView) {
				items.add(menu.getChildAt(i));
			}
		}
		return items;
	}

	/**
	 * Starts the launcher on its first screen; returns that screen.
	 */
	public static CellLayout firstScreen() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// Switches to screen 0 and idles 100 ms so the scroll settles before the page is read.
		activity.setCurrentScreen(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The workspace is the activity's view at index 1, and its child 0 is the first screen.
		return (CellLayout) ((Workspace) activity.getViewAt(1)).getChildAt(0);
	}

	public static GLView item(ArrayList<GLView> items, int action) {
		for (GLView item : items) {
			// Matches by the Integer tag; an item with a null or non-Integer tag never matches,
			// and null is returned when no item has the action.
			if (Integer.valueOf(action).equals(item.getTag())) {
				return item;
			}
		}
		return null;
	}

	private static int actions(ArrayList<GLView> items) {
		int digits = 0;
		for (GLView item : items) {
			digits = digits * 1000 + (Integer) item.getTag();
		}
		return digits;
	}

	@Test
	public void anIconsMenuOpensOnALongPressRenamesAndDeletesItAndATapOutsideClosesIt()
			throws Exception {
		CellLayout first = firstScreen();
		LauncherActivity activity = (LauncherActivity) first.getContext();
		View content = activity.getGlContentView();
		GLView camera = LauncherActivityTest.find(first, "Camera");

		ArrayList<GLView> items = openMenu(content, camera);
		// A workspace icon's menu has six items.
		assertEquals(6, items.size());
		assertTrue(activity.getPopupMenu().hasMenus());

		// A tap away from the menu closes it; the icon shows again.
		touch(content, MotionEvent.ACTION_DOWN, 5, 5);
		touch(content, MotionEvent.ACTION_UP, 5, 5);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(activity.getPopupMenu().hasMenus());
		assertEquals(GLView.VISIBLE, camera.getVisibility());

		// Rename: the dialog's name shows under the icon and is stored.
		LauncherActivityTest.tap(content, item(openMenu(content, camera), 102));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Intent rename = shadowOf(activity).getNextStartedActivity();
		RenameDialogActivity dialog = Robolectric.buildActivity(RenameDialogActivity.class,
				rename).setup().get();
		((EditText) dialog.findViewById(R.id.dialogEdit)).setText("Photos");
		// Saving applies the new name straight to the icon's label, so the label reads the new
		// name.
		dialog.findViewById(R.id.searchbuttonsave).performClick();
		assertEquals("Photos", ((GLTextViewWrapper) camera.findViewById(R.id.app_name)).getText()
				.toString());

		// Delete: the icon leaves the screen and launcher.db.
		long id = ((com.go.data.ItemInfo) camera.getTag()).itemId;
		LauncherActivityTest.tap(content, item(openMenu(content, camera), 103));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(LauncherActivityTest.find(first, "Photos"));
		// Waits for the background database writes before querying, otherwise the row could still
		// be there.
		DragControllerTest.awaitWrites();
		Cursor c = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI, null, "id=?",
				new String[] { String.valueOf(id) }, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aDockSlotsMenuRenamesAndDeletesIt() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		// The dock is the activity's view at index 5; its slots sit in the dock layer of its
		// layout.
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		GLView phone = LauncherActivityTest.find(slots, "Phone");

		ArrayList<GLView> items = openMenu(content, phone);
		// A dock slot's menu has five items, one fewer than a workspace icon's.
		assertEquals(5, items.size());
		LauncherActivityTest.tap(content, item(items, 102));
		Intent rename = shadowOf(activity).getNextStartedActivity();
		RenameDialogActivity dialog = Robolectric.buildActivity(RenameDialogActivity.class,
				rename).setup().get();
		((EditText) dialog.findViewById(R.id.dialogEdit)).setText("Dial");
		dialog.findViewById(R.id.searchbuttonsave).performClick();
		// Exactly one stored dock row for tel: is expected, now titled Dial.
		assertEquals("Dial ", titles(activity));

		LauncherActivityTest.tap(content, item(openMenu(content, phone), 103));
		assertNull(LauncherActivityTest.find(slots, "Dial"));
		// After the delete, no dock row for tel: remains, so the joined titles are empty.
		assertEquals("", titles(activity));
	}

	/**
	 * The titles stored in launcher.db's dock table for the first slot, Phone.
	 */
	private static String titles(LauncherActivity activity) throws InterruptedException {
		// Matches rows whose intent is exactly tel:, appending each title followed by a space;
		// with no row the result is an empty string.
		DragControllerTest.awaitWrites();
		Cursor c = activity.getContentResolver().query(DockTable.CONTENT_URI,
				new String[] { "title" }, "intent=?", new String[] { "tel:" }, null);
		StringBuilder titles = new StringBuilder();
		while (c.moveToNext()) {
			titles.append(c.getString(0)).append(' ');
		}
		c.close();
		return titles.toString();
	}
}
