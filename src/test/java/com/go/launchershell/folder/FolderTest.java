/*
 * Robolectric tests of the launcher's user folders, driven by synthetic touches on the GL content
 * view. Each test calls start() first, because the helpers read the fields it fills from the first
 * home screen. After each gesture the helpers idle the main looper so that animations and posted
 * work finish. contents(), stored() and closeAndCheckTheStoredOrder() compare a folder's in-memory
 * apps with its FolderTable rows in launcher.db. The tests cover making folders by dragging,
 * opening and closing them, renaming, editing an open folder, removing empty folders, and creating
 * folders from the drawer menu and the dock's edit face.
 */
package com.go.launchershell.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.go.LauncherStart;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.FolderTable;
import com.go.data.settings.WorkspaceTable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.appdrawer.AppdrawerTest;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.dock.DockEditLayer;
import com.go.launchershell.dock.DockTest;
import com.go.launchershell.popupmenu.PopupMenuTest;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

	/**
	 * The launcher under test, reached through the first screen's context.
	 */
	private LauncherActivity activity;
	/**
	 * The GL content view; every synthetic touch goes to it in window coordinates.
	 */
	private View content;
	private CellLayout first;
	private UserFolderDialog dialog;

	private void start() throws Exception {
		first = PopupMenuTest.firstScreen();
		activity = (LauncherActivity) first.getContext();
		content = activity.getGlContentView();
		// The view at index 6 is cast as the folder dialog, and every folder these tests open uses
		// this one instance, the dock's folder included.
		dialog = (UserFolderDialog) activity.getViewAt(6);
	}

	/**
	 * Taps the folder of the default layout and waits until its dialog is open.
	 */
	private void openFolder() {
		LauncherActivityTest.tap(content, LauncherActivityTest.find(first, "Folder"));
		// Two seconds of looper time let the open animation finish before the visibility check.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isVisible());
	}

	private void tapAt(float x, float y) {
		// A down and an up at one point make a tap, in the same window space that
		// getLocationInWindow reports.
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, x, y);
		DragControllerTest.touch(content, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void backOrATapOutsideItsBoxClosesTheFolderAndTheDockTakesTapsAgain() throws Exception {
		start();
		// Found before the folder opens; later taps on Phone in this group show whether the dock
		// still takes touches once the folder has closed.
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		openFolder();
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(slots, "Phone"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Only a tap that reached the dock starts the dial intent; filterEquals compares action,
		// data, type, component and categories but not extras.
		assertTrue(IntentHelper.getDialIntent(activity).filterEquals(
				shadowOf(activity).getNextStartedActivity()));

		openFolder();
		// A tap in the box is no close; one above it is.
		int[] box = new int[2];
		GLView bg = dialog.findViewById(R.id.folder_dialog_bg);
		bg.getLocationInWindow(box);
		// 10 px in from the lower left corner of the background: inside the box, so the dialog
		// stays open.
		tapAt(box[0] + 10, box[1] + bg.getHeight() - 10);
		assertTrue(dialog.isVisible());
		// Half the box's top offset, e.g. 50 for a box at y 100, is above the box and closes the
		// dialog.
		tapAt(box[0] + 10, box[1] / 2);
		assertFalse(dialog.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(slots, "Phone"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(IntentHelper.getDialIntent(activity).filterEquals(
				shadowOf(activity).getNextStartedActivity()));
	}

	/**
	 * Long-presses the view, drags it onto the centre of the other, holds it there (a dock slot
	 * takes it into a folder after 300 ms) and lets go.
	 */
	public static void dragOnto(View content, GLView view, GLView onto) {
		// pressAndMove returns the pointer's current position, and the second move starts from it.
		float[] from = DragControllerTest.centre(view);
		float[] to = DragControllerTest.centre(onto);
		float[] at = DragControllerTest.pressAndMove(content, view, to[0] - from[0],
				to[1] - from[1]);
		// 600 ms is twice the 300 ms hold a dock slot needs before it takes the item.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// Dock slots make room as the item passes them: on to where the other is now.
		to = DragControllerTest.centre(onto);
		// The move is relative, so the offset runs from the pointer's current position to the
		// target's new centre.
		at = DragControllerTest.move(content, at, to[0] - at[0], to[1] - at[1]);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		DragControllerTest.release(content, at);
		// One second after release lets the folder be made and its views settle before the caller
		// looks them up.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * The app's intent as launcher.db keeps it, without the flags that a launch adds.
	 */
	private static String intent(ShortcutInfo app) {
		// toUri(0) gives the intent's URI form; the regex drops a segment such as
		// launchFlags=0x10000000; so an in-memory intent compares equal to its stored row.
		return app.launchIntent.toUri(0).replaceAll("launchFlags=\\w+;", "");
	}

	/**
	 * The intents of the folder's apps in launcher.db, in their stored order.
	 */
	private ArrayList<String> stored(UserFolderInfo folder) throws Exception {
		// launcher.db is read only after awaitWrites, as every reader in these tests does.
		DragControllerTest.awaitWrites();
		// Rows are matched by folderId as text and sorted by idx, so the list follows the stored
		// order; the same flag stripping as intent() keeps both forms comparable.
		Cursor rows = activity.getContentResolver().query(FolderTable.CONTENT_URI,
				new String[] { "intent" }, "folderId=?", new String[] { "" + folder.itemId },
				"idx");
		ArrayList<String> stored = new ArrayList<String>();
		while (rows.moveToNext()) {
			stored.add(rows.getString(0).replaceAll("launchFlags=\\w+;", ""));
		}
		rows.close();
		return stored;
	}

	/**
	 * The titles of the folder's apps; checks that launcher.db holds the same apps in the folder.
	 */
	private String contents(FolderViewContainer folder) throws Exception {
		StringBuilder titles = new StringBuilder();
		ArrayList<String> intents = new ArrayList<String>();
		// The contents list is cast unchecked; its order is the in-memory order and fixes the
		// order of titles, each followed by a space, e.g. "Settings Camera ".
		for (ShortcutInfo app : (ArrayList<ShortcutInfo>) folder.getFolderInfo().contents) {
			titles.append(app.title).append(' ');
			intents.add(intent(app));
		}
		ArrayList<String> stored = stored(folder.getFolderInfo());
		// Both lists are sorted, so this checks that the same apps are stored, duplicates
		// included, but not their order; closeAndCheckTheStoredOrder checks the order.
		Collections.sort(intents);
		Collections.sort(stored);
		assertEquals(intents, stored);
		return titles.toString();
	}

	@Test
	public void appsDroppedOnAnAppMakeAFolderAndOnAFolderJoinItOnTheHomeScreenAndTheDock()
			throws Exception {
		start();
		GLView settings = LauncherActivityTest.find(first, "Settings");
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		dragOnto(content, LauncherActivityTest.find(first, "Camera"), settings);
		// The new folder is taken as the screen's last child and must sit where the target,
		// Settings, was.
		FolderViewContainer folder = (FolderViewContainer) first.getChildAt(
				first.getChildCount() - 1);
		assertEquals(settings.getLeft(), folder.getLeft());
		assertEquals(settings.getTop(), folder.getTop());
		assertNull(LauncherActivityTest.find(first, "Settings"));
		assertNull(LauncherActivityTest.find(first, "Camera"));
		// The target app comes first, then the app dropped on it.
		assertEquals("Settings Camera ", contents(folder));
		// Indices 1 and 2 of the stored row hold the folder's cell, the same pair that the
		// drag-out test expects to be (0, 0).
		long[] row = DragControllerTest.stored(activity, folder.getFolderInfo());
		assertEquals(0, row[1]);
		assertEquals(12, row[2]);

		dragOnto(content, LauncherActivityTest.find(first, "Gallery"), folder);
		assertNull(LauncherActivityTest.find(first, "Gallery"));
		assertEquals("Settings Camera Gallery ", contents(folder));
		// The dock's Phone joins it too, and leaves the dock.
		dragOnto(content, LauncherActivityTest.find(slots, "Phone"), folder);
		assertNull(LauncherActivityTest.find(slots, "Phone"));
		assertEquals("Settings Camera Gallery Phone ", contents(folder));

		// On the dock: Calendar on Messages makes a folder in its slot, which the dock's Contacts
		// joins.
		dragOnto(content, LauncherActivityTest.find(first, "Calendar"),
				LauncherActivityTest.find(slots, "Messages"));
		// Phone has already left the dock, so the Messages slot, and the folder made in it, is
		// child 2; with Phone still docked it would be child 3.
		FolderViewContainer dockFolder = (FolderViewContainer) slots.getChildAt(2);
		assertEquals("Messages Calendar ", contents(dockFolder));
		dragOnto(content, LauncherActivityTest.find(slots, "Contacts"), dockFolder);
		assertNull(LauncherActivityTest.find(slots, "Contacts"));
		assertEquals("Messages Calendar Contacts ", contents(dockFolder));
	}

	@Test
	public void tappingTheFolderTitleRenamesItOnScreenAndInLauncherDbButNotToABlankName()
			throws Exception {
		start();
		openFolder();
		GLTextViewWrapper name = (GLTextViewWrapper) dialog.findViewById(R.id.folder_name);
		LauncherActivityTest.tap(content, name);
		RenameDialogActivity rename = Robolectric.buildActivity(RenameDialogActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		EditText edit = (EditText) rename.findViewById(R.id.dialogEdit);
		assertEquals("Folder", edit.getText().toString());
		// A name of only spaces: the rename dialog stays open and the title keeps "Folder".
		edit.setText("  ");
		rename.findViewById(R.id.searchbuttonsave).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(rename.isFinishing());
		assertEquals("Folder", name.getText().toString());

		edit.setText("Tools");
		rename.findViewById(R.id.searchbuttonsave).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(rename.isFinishing());
		assertEquals("Tools", name.getText().toString());
		// The folder is found on the screen by its new title; its WorkspaceTable row is then read
		// back by item id.
		FolderViewContainer folder = (FolderViewContainer) LauncherActivityTest.find(first, "Tools");
		assertEquals("Tools", folder.getTitleView().getText().toString());
		DragControllerTest.awaitWrites();
		Cursor row = activity.getContentResolver().query(WorkspaceTable.CONTENT_URI,
				new String[] { "title" }, "id=?",
				new String[] { "" + folder.getFolderInfo().itemId }, null);
		row.moveToFirst();
		assertEquals("Tools", row.getString(0));
		row.close();
	}

	/**
	 * Back closes the folder, which stores its apps in the order that it shows them.
	 */
	private void closeAndCheckTheStoredOrder(FolderViewContainer folder) throws Exception {
		// Unlike contents(), nothing is sorted here: the stored idx order must match the folder's
		// in-memory order exactly.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		ArrayList<String> order = new ArrayList<String>();
		for (ShortcutInfo app : (ArrayList<ShortcutInfo>) folder.getFolderInfo().contents) {
			order.add(intent(app));
		}
		assertEquals(order, stored(folder.getFolderInfo()));
	}

	@Test
	public void inAnOpenFolderAppsAreAddedReorderedRenamedDeletedUninstalledAndDraggedOut()
			throws Exception {
		start();
		FolderViewContainer folder = (FolderViewContainer) LauncherActivityTest.find(first,
				"Folder");
		openFolder();
		// The "+" opens the app picker: Music picked and OK joins it.
		LauncherActivityTest.tap(content, dialog.findViewById(R.id.add_layout));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		FolderSelectAppView picker = activity.getFolderSelect();
		assertTrue(picker.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Music"));
		LauncherActivityTest.tap(content, picker.findViewById(R.id.ok));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(picker.isVisible());
		// The default folder holds Calculator and Clock, so adding Music makes three cells.
		assertEquals(3, dialog.gridView.getChildCount());
		assertEquals("Calculator Clock Music ", contents(folder));
		closeAndCheckTheStoredOrder(folder);

		// Calculator held over Clock's place takes it; the order is stored as the folder closes.
		openFolder();
		GLView calculator = dialog.gridView.getChildAt(0);
		// Moves right by the gap between the first two cells' centres plus 10 px, so the pointer
		// sits just past Clock's centre.
		float[] at = DragControllerTest.pressAndMove(content, calculator,
				DragControllerTest.centre(dialog.gridView.getChildAt(1))[0]
						- DragControllerTest.centre(calculator)[0] + 10, 0);
		// The one-second hold lets the grid swap the two; the 2 px nudge gives a final move at
		// that spot before the release.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		DragControllerTest.release(content, DragControllerTest.move(content, at, 2, 0));
		assertEquals("Clock Calculator Music ", contents(folder));
		closeAndCheckTheStoredOrder(folder);

		// The long-press menu of Calculator: uninstall, rename; of Music: delete.
		openFolder();
		calculator = LauncherActivityTest.find(dialog.gridView, "Calculator");
		// The menu entry passed as 104 must start a delete intent whose data names Calculator's
		// package.
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				calculator), 104));
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("com.android.calculator2", uninstall.getData().getSchemeSpecificPart());
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				calculator), 102));
		// The rename entry starts RenameDialogActivity; the test builds it from the started intent
		// and saves the new name.
		RenameDialogActivity rename = Robolectric.buildActivity(RenameDialogActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditText) rename.findViewById(R.id.dialogEdit)).setText("Sums");
		rename.findViewById(R.id.searchbuttonsave).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Sums", ((GLTextViewWrapper) LauncherActivityTest.find(dialog.gridView,
				"Sums").findViewById(R.id.app_name)).getText().toString());
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				LauncherActivityTest.find(dialog.gridView, "Music")), 103));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Clock Sums ", contents(folder));
		// Exactly one FolderTable row carries the new title, so the rename was stored once.
		Cursor row = activity.getContentResolver().query(FolderTable.CONTENT_URI,
				new String[] { "title" }, "title=?", new String[] { "Sums" }, null);
		assertEquals(1, row.getCount());
		row.close();

		// Clock dragged out above the box lands on the free cell (0, 0) of the screen.
		GLView clock = LauncherActivityTest.find(dialog.gridView, "Clock");
		// Pulled 30 px up out of the box, then taken to window point (46, 60); move is relative,
		// so the current position is subtracted.
		at = DragControllerTest.pressAndMove(content, clock, 0, -30);
		at = DragControllerTest.move(content, at, 46 - at[0], 60 - at[1]);
		DragControllerTest.release(content, at);
		assertEquals("Sums ", contents(folder));
		long[] cell = DragControllerTest.stored(activity,
				(ShortcutInfo) LauncherActivityTest.find(first, "Clock").getTag());
		assertEquals(0, cell[1]);
		assertEquals(0, cell[2]);
	}

	/**
	 * Deletes the open folder's apps by their long-press menus, then closes it with Back.
	 */
	private void emptyAndClose(String... titles) {
		for (String title : titles) {
			// Each deletion gets a second of looper time before the next menu opens.
			LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
					LauncherActivityTest.find(dialog.gridView, title)), 103));
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		}
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aFolderClosedEmptyLeavesTheHomeScreenOrTheDockAndLauncherDb() throws Exception {
		start();
		UserFolderInfo info = ((FolderViewContainer) LauncherActivityTest.find(first, "Folder"))
				.getFolderInfo();
		openFolder();
		emptyAndClose("Calculator", "Clock");
		assertFalse(dialog.isVisible());
		// Closed empty, the folder leaves the screen, and DragControllerTest.stored finds no
		// workspace row for it.
		assertNull(LauncherActivityTest.find(first, "Folder"));
		assertNull(DragControllerTest.stored(activity, info));

		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		dragOnto(content, LauncherActivityTest.find(first, "Calendar"),
				LauncherActivityTest.find(slots, "Messages"));
		// With Phone still docked, Messages is child 3, and the new folder takes its slot.
		FolderViewContainer dockFolder = (FolderViewContainer) slots.getChildAt(3);
		UserFolderInfo dockInfo = dockFolder.getFolderInfo();
		LauncherActivityTest.tap(content, dockFolder);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		emptyAndClose("Messages", "Calendar");
		assertNull(dockFolder.getGLParent());
		// The dock's remaining items once the folder slot is gone: the other slots close the gap.
		assertEquals("Phone Contacts Apps Browser ", DragControllerTest.dock(activity));
		// Neither folder leaves FolderTable rows behind.
		assertTrue(stored(info).isEmpty());
		assertTrue(stored(dockInfo).isEmpty());
	}

	/**
	 * In the open app picker: Music and Email picked, and OK.
	 */
	private void pickMusicAndEmail() {
		// Music and Email must both be in the picker grid: taps select them, and OK adds them and
		// hides the picker.
		FolderSelectAppView picker = activity.getFolderSelect();
		assertTrue(picker.isVisible());
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Music"));
		LauncherActivityTest.tap(content, LauncherActivityTest.find(picker.getGridView(), "Email"));
		LauncherActivityTest.tap(content, picker.findViewById(R.id.ok));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(picker.isVisible());
	}

	@Test
	public void theDrawerMenusNewFolderMakesAFolderOfTheAppsPickedInTheAppPicker()
			throws Exception {
		start();
		NewAppdrawer3D drawer = AppdrawerTest.open(activity);
		// Drawer menu entry 1 opens the app picker, which pickMusicAndEmail then asserts is
		// visible.
		AppdrawerTest.menu(drawer, 1);
		pickMusicAndEmail();
		FolderViewContainer folder = (FolderViewContainer) LauncherActivityTest.find(
				drawer.appsView, "Folder");
		assertEquals("Music Email ", contents(folder));
		// Music has moved into the folder, so it no longer appears as a separate app in the drawer
		// grid.
		assertNull(LauncherActivityTest.find(drawer.appsView, "Music"));

		// Started again, the drawer shows the folder with the two.
		LauncherActivity again = (LauncherActivity) LauncherStart.launch();
		drawer = AppdrawerTest.open(again);
		UserFolderInfo stored = ((FolderViewContainer) LauncherActivityTest.find(drawer.appsView,
				"Folder")).getFolderInfo();
		assertEquals(2, stored.contents.size());
	}

	@Test
	public void theDockEditFacesAddFolderMakesAFolderOfThePickedAppsOnTheCurrentScreen()
			throws Exception {
		// On the third screen, whose first cell Store takes.
		start();
		activity.setCurrentScreen(2);
		CellLayout third = (CellLayout) ((Workspace) activity.getViewAt(1)).getChildAt(2);
		GLView store = LauncherActivityTest.find(third, "Store");
		// A swipe of 60 turns the dock to its edit face; the face's first child holds the buttons,
		// and child 1 among them adds a folder.
		DockTest.swipe(activity, 60);
		GLViewGroup buttons = (GLViewGroup) DockTest.face(((Dock) activity.getViewAt(5))
				.getDockLayout(), DockEditLayer.class).getChildAt(0);
		DockTest.tap(activity, buttons.getChildAt(1));
		// The picker takes OK once it has faded in.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		pickMusicAndEmail();
		FolderViewContainer folder = (FolderViewContainer) third.getChildAt(
				third.getChildCount() - 1);
		assertEquals("Music Email ", contents(folder));
		// The folder takes a free cell after Store's, and index 0 of their two stored rows must
		// match, which puts it on Store's screen.
		assertTrue(folder.getLeft() >= store.getRight());
		assertEquals(DragControllerTest.stored(activity, (ShortcutInfo) store.getTag())[0],
				DragControllerTest.stored(activity, folder.getFolderInfo())[0]);
	}
}
