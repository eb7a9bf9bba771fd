/*
 * Checks multi-select on the first workspace screen: the multiple-choice item in an icon's menu
 * marks the icon, hides it and adds a copy to a pile view on the same page. The pile is then
 * closed with a tap outside its menu, dragged into free cells, dispersed from its menu, dropped on
 * a folder and dropped on the delete zone. Every change is checked on screen and in stored data,
 * and finally after a restart. Each phase selects icons again because the previous phase always
 * ends with no pile.
 */
package com.go.launchershell.multiselect;

import static com.go.launchershell.drag.DragControllerTest.centre;
import static com.go.launchershell.drag.DragControllerTest.pressAndMove;
import static com.go.launchershell.drag.DragControllerTest.release;
import static com.go.launchershell.drag.DragControllerTest.touch;
import static com.go.launchershell.popupmenu.PopupMenuTest.firstScreen;
import static com.go.launchershell.popupmenu.PopupMenuTest.item;
import static com.go.launchershell.popupmenu.PopupMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.pref.BackUpSettingActivityTest;
import com.go.launchershell.workspace.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {

	/**
	 * Returns the first MultiGatherView among the page's direct children, or null; the test uses
	 * null to mean that no pile exists.
	 */
	private static MultiGatherView pile(CellLayout page) {
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof MultiGatherView) {
				return (MultiGatherView) page.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Picks multiple choice (115) in the icon's menu and lets its copy fly to the pile.
	 */
	private static void select(View content, GLView icon) {
		// 2000 ms of idling lets the copy's flight finish, so the pile's child count is final when
		// the caller reads it.
		LauncherActivityTest.tap(content, item(openMenu(content, icon), 115));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Reads the selected index of the icon's multmodel view; the test expects 1 for a marked icon
	 * and -1 for one that is no longer marked.
	 */
	private static int selected(GLView icon) {
		return ((GLModel3DMultiView) icon.findViewById(R.id.multmodel)).getSelectedIndex();
	}

	/**
	 * Joins the folder's contents in their stored order, each title followed by a space; every
	 * entry is cast to ShortcutInfo, so any other item type throws ClassCastException.
	 */
	private static String titles(GLView folder) {
		StringBuilder titles = new StringBuilder();
		for (Object app : ((FolderViewContainer) folder).getFolderInfo().contents) {
			titles.append(((ShortcutInfo) app).title).append(' ');
		}
		return titles.toString();
	}

	@Test
	public void markedIconsGatherIntoAPileThatRestoresMovesFliesBackAndDroppedOnAFolderJoinsItOrOnTheDeleteZoneGoes()
			throws Exception {
		CellLayout first = firstScreen();
		LauncherActivity activity = (LauncherActivity) first.getContext();
		View content = activity.getGlContentView();
		GLView camera = LauncherActivityTest.find(first, "Camera");
		GLView gallery = LauncherActivityTest.find(first, "Gallery");
		int cameraLeft = camera.getLeft();

		select(content, camera);
		assertEquals(1, selected(camera));
		// The first selection creates the pile with one child; the second adds to it.
		assertEquals(1, pile(first).getChildCount());
		select(content, gallery);
		MultiGatherView pile = pile(first);
		assertEquals(2, pile.getChildCount());
		// The pile sits at the most recently selected icon, here Gallery, not at the first one.
		assertEquals(gallery.getLeft(), pile.getLeft());
		// Gathered icons stay in their cells but are hidden until the pile lets them go.
		assertEquals(GLView.INVISIBLE, camera.getVisibility());
		assertEquals(GLView.INVISIBLE, gallery.getVisibility());

		// The pile's menu closed by a tap beside it restores them at once.
		openMenu(content, pile);
		// A down and an up at (5, 5), away from the menu, close it and break up the pile.
		touch(content, MotionEvent.ACTION_DOWN, 5, 5);
		touch(content, MotionEvent.ACTION_UP, 5, 5);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(pile(first));
		assertEquals(GLView.VISIBLE, gallery.getVisibility());
		// Restoring also clears the mark, so the icon no longer counts as selected.
		assertEquals(-1, selected(gallery));

		// The pile dragged up into free cells: its front app lands at the drop, the other at the
		// first free cell, both stored.
		select(content, camera);
		select(content, gallery);
		// Presses the pile and drags it 150 px up, then releases it there.
		release(content, pressAndMove(content, pile(first), 0, -150));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNull(pile(first));
		ItemInfo galleryItem = (ItemInfo) gallery.getTag();
		assertEquals(GLView.VISIBLE, gallery.getVisibility());
		// The front app, Gallery, lands in the drop cell at column 8; Camera goes to the first
		// free cell, (0, 0).
		assertEquals(8, galleryItem.cellX);
		assertTrue(galleryItem.cellY < 12);
		assertEquals(0, ((ItemInfo) camera.getTag()).cellX);
		assertEquals(0, ((ItemInfo) camera.getTag()).cellY);
		// Index 2 of the stored record is compared with cellY, showing the move was written to the
		// database.
		assertEquals(galleryItem.cellY, DragControllerTest.stored(activity, galleryItem)[2]);
		// Column 0 starts right after the layout's left cell padding.
		assertEquals(first.getCellPaddingLeft(), camera.getLeft());
		// Records Camera's new x so the disperse step can check that it flies back to exactly this
		// spot.
		cameraLeft = camera.getLeft();

		// Disperse in the pile's menu: they fly back to their cells, no longer marked.
		select(content, camera);
		select(content, gallery);
		// Action 118 is the disperse item in the pile's menu.
		LauncherActivityTest.tap(content, item(openMenu(content, pile(first)), 118));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNull(pile(first));
		assertEquals(GLView.VISIBLE, camera.getVisibility());
		assertEquals(cameraLeft, camera.getLeft());
		assertEquals(-1, selected(camera));

		// Gathered again, the pile dragged onto the folder: both join it, stored.
		select(content, camera);
		select(content, gallery);
		FolderViewContainer folder = (FolderViewContainer) LauncherActivityTest.find(first,
				"Folder");
		float[] from = centre(pile(first));
		float[] to = centre(folder);
		// The drag vector runs from the pile's centre to the folder's centre, so the release lands
		// on the folder.
		release(content, pressAndMove(content, pile(first), to[0] - from[0], to[1] - from[1]));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Camera is no longer a direct icon on the screen because it moved into the folder.
		assertNull(LauncherActivityTest.find(first, "Camera"));
		assertNull(pile(first));
		// The folder's own apps come first, then the pile's front app, Gallery, then Camera.
		assertEquals("Calculator Clock Gallery Camera ", titles(folder));

		// A pile dropped on the delete zone takes its apps with it.
		GLView settings = LauncherActivityTest.find(first, "Settings");
		select(content, settings);
		// The vertical move brings the pile's centre to y = 5; with its centre at y 400 the move
		// is -395, ending at the delete zone the comment above names.
		release(content, pressAndMove(content, pile(first), 0, 5 - centre(pile(first))[1]));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(LauncherActivityTest.find(first, "Settings"));
		// Deleting through the pile also removes the app's stored record, so the lookup returns
		// null.
		assertNull(DragControllerTest.stored(activity, (ItemInfo) settings.getTag()));

		// Started again, the folder holds them after its own apps.
		assertEquals("Calculator Clock Gallery Camera ", titles(LauncherActivityTest.find(
				BackUpSettingActivityTest.firstScreen(BackUpSettingActivityTest.restart()),
				"Folder")));
	}
}
