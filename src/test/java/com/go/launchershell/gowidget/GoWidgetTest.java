/*
 * Robolectric tests of GO widgets and system app widgets placed from the dock's widget page. The
 * static helpers turn the dock to its edit face, find page entries by their title text, tap a
 * style or drag it onto the current screen, and read launcher.db rows back by widget id.
 * ClockWidget.instances and its flags record what each running widget was told. The tests cover
 * the page following package removal and install, placing by tap and by drag with a restart, the
 * widget menu's theme, settings and delete, resizing, full-screen display, the widget detail and
 * system widget binding.
 */
package com.go.launchershell.gowidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.go.LauncherStart;
import com.go.data.ItemInfo;
import com.go.data.settings.GoWidgetTable;
import com.go.data.settings.WorkspaceTable;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.dock.DockTest;
import com.go.launchershell.dock.ShowGowidgetLayout;
import com.go.launchershell.dock.WidgetLayout;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.popupmenu.PopupMenuTest;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;
import com.go.launchershell.workspace.WorkspaceTest;

import gowidgethost.ClockWidget;
import gowidgethost.GoWidgetPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoWidgetTest {

	/**
	 * The first view of the kind in the tree of view, in child order.
	 */
	static <T> T find(GLView view, Class<T> kind) {
		// Depth-first in child order; a view is checked before its children, so a match on an
		// outer group hides any match inside it.
		if (kind.isInstance(view)) {
			return kind.cast(view);
		}
		// The instanceof test in the loop condition lets leaf views skip the loop and return null.
		for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount();
				i++) {
			T found = find(((GLViewGroup) view).getChildAt(i), kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static WidgetLayout widgetPage(GLView view) {
		return find(view, WidgetLayout.class);
	}

	/**
	 * Turns the dock to its edit panel and opens its widget page (its second tab).
	 */
	static WidgetLayout openWidgetPage(LauncherActivity activity) throws Exception {
		// linear2 is the edit face's tab that opens the widget page; one second lets the page show
		// before it is looked up.
		DockTest.swipe(activity, 60);
		DockTest.tap(activity, activity.getViewAt(5).findViewById(R.id.linear2));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return widgetPage(activity.getViewAt(5));
	}

	/**
	 * The entry of the page (a style, a button) titled so.
	 */
	static GLView entry(GLViewGroup page, String title) {
		// Every child is taken as a group whose child 1 is the title text, and a child of another
		// shape throws ClassCastException; returns null when no title matches.
		for (int i = 0; i < page.getChildCount(); i++) {
			GLViewGroup entry = (GLViewGroup) page.getChildAt(i);
			if (title.equals(((GLTextViewWrapper) entry.getChildAt(1)).getText().toString())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Taps the style on the widget page; returns the widget that it places.
	 */
	static ClockWidget place(LauncherActivity activity, String style) throws Exception {
		DockTest.tap(activity, entry(openWidgetPage(activity), style));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The last instance is taken as the widget just placed, so this relies on new ClockWidgets
		// being appended to the list.
		return ClockWidget.instances.get(ClockWidget.instances.size() - 1);
	}

	/**
	 * Long-presses the style on the widget page and drags it up onto the lower left cells of the
	 * current screen; returns the widget that runs where it drops.
	 */
	static ClockWidget drop(LauncherActivity activity, String style) throws Exception {
		Workspace workspace = (Workspace) activity.getViewAt(1);
		CellLayout page = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
		View content = activity.getGlContentView();
		float[] at = DockTest.at(activity, entry(widgetPage(activity.getViewAt(5)), style));
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Holding past the long-press timeout plus 400 ms starts the drag before any move.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 400,
				TimeUnit.MILLISECONDS);
		// move is relative, so subtracting the start point puts the release at a quarter of the
		// cell area across and 13/16 of it down; with padding 10 and an area of 400 by 800 that is
		// (110, 660).
		DragControllerTest.release(content, DragControllerTest.move(content, at,
				page.getCellPaddingLeft() + page.getAvailableWidth() / 4f - at[0],
				page.getCellPaddingTop() + page.getAvailableHeight() * 13 / 16f - at[1]));
		return ClockWidget.instances.get(ClockWidget.instances.size() - 1);
	}

	/**
	 * The row of the widget id in the table: the values of the columns.
	 */
	static String[] row(LauncherActivity activity, Uri table, int widgetId, String... columns)
			throws Exception {
		DragControllerTest.awaitWrites();
		Cursor c = activity.getContentResolver().query(table, columns, "widgetId=?",
				new String[] { String.valueOf(widgetId) }, null);
		String[] row = null;
		// Only the first matching row is read; when there is none the result is null, and the
		// delete test relies on that.
		if (c.moveToFirst()) {
			row = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = c.getString(i);
			}
		}
		c.close();
		return row;
	}

	/**
	 * A swipe by dx across the middle of a view of the screen edit layer (an Android view over
	 * the GL content), given to that layer; dx 0 taps it.
	 */
	static void swipe(LauncherActivity activity, View view, float dx) {
		View window = activity.getScreenEdit();
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		int[] origin = new int[2];
		window.getLocationInWindow(origin);
		// The start is half of dx before the view's centre, so the swipe is centred on the view:
		// with width 300 and dx -150 it runs from 225 to 75 past the view's left edge.
		float x = xy[0] - origin[0] + view.getWidth() / 2f - dx / 2;
		float y = xy[1] - origin[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 10 ms apart cover dx in equal fifths, and the up comes at 60 ms; with dx 0
		// every event falls on one point, which makes a tap.
		for (int i = 1; i <= 5; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i,
					MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP,
				x + dx, y, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Opens the widget's theme chooser from its menu and waits until its themes are read.
	 */
	static View openThemes(LauncherActivity activity, ClockWidget clock) throws Exception {
		View content = activity.getGlContentView();
		// The menu entry passed as 106 opens the theme chooser in the screen edit layer.
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				clock.view), 106));
		TextView title = (TextView) activity.getScreenEdit().findViewById(R.id.widgetstyletitle);
		// Polls until the title no longer reads the loading string, i.e. the themes have been
		// read; then the layer must be visible.
		DragControllerTest.waitFor(
				() -> !title.getText().equals(activity.getString(R.string.loading)), 50);
		assertEquals(View.VISIBLE, activity.getScreenEdit().getVisibility());
		return activity.getScreenEdit().findViewById(R.id.widget_theme_chooser);
	}

	/**
	 * The titles of the GO widget styles that the dock's widget page lists.
	 */
	static List<String> styles(LauncherActivity activity) {
		GLViewGroup page = widgetPage(activity.getViewAt(5));
		List<String> styles = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			// Only entries tagged with a WidgetConfig count as styles, so the page's button
			// entries are skipped.
			if (page.getChildAt(i).getTag() instanceof WidgetConfig) {
				styles.add(((GLTextViewWrapper) ((GLViewGroup) page.getChildAt(i)).getChildAt(1))
						.getText().toString());
			}
		}
		return styles;
	}

	/**
	 * Sends the package broadcast and waits until the model's thread and the bind on this one
	 * bring the page to the count of styles.
	 */
	static List<String> broadcast(LauncherActivity activity, String action, int count)
			throws Exception {
		// The data URI is package: followed by the clock package's name.
		activity.sendBroadcast(new Intent(action, Uri.parse("package:" + GoWidgetPackages.CLOCK)));
		// Returns the titles once the count is reached, so callers can compare the titles and not
		// only their number.
		DragControllerTest.waitFor(() -> styles(activity).size() == count, 50);
		return styles(activity);
	}

	@Test
	public void theDockWidgetPageListsTheStylesOfTheInstalledWidgetPackageAndFollowsItsRemoval()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		assertEquals(Arrays.asList("Small clock", "Large clock"), styles(activity));

		// The package leaves the package manager before the broadcast, so what the broadcast
		// triggers finds it gone; afterwards the widget manager must hold no widgets.
		shadowOf(activity.getPackageManager()).removePackage(GoWidgetPackages.CLOCK);
		assertEquals(0, broadcast(activity, Intent.ACTION_PACKAGE_REMOVED, 0).size());
		assertEquals(0, LauncherApplication.getWidgetManager().getWidgets().size());

		GoWidgetPackages.install();
		assertEquals(Arrays.asList("Small clock", "Large clock"),
				broadcast(activity, Intent.ACTION_PACKAGE_ADDED, 2));
	}

	@Test
	public void aStyleTappedOrDraggedFromTheWidgetPageRunsOnFreeCellsOfTheScreenStoredAndAfterARestart()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		View content = activity.getGlContentView();
		int screen = workspace.getCurrentScreen();
		ClockWidget clock = place(activity, "Small clock");
		// A tapped style runs on the screen that was current before the tap.
		assertSame(workspace.getChildAt(screen), clock.view.getGLParent());
		assertTrue(clock.entered);
		int id = clock.started.getInt("gowidget_Id");
		// The id from the widget's start bundle keys both its WorkspaceTable row and its
		// GoWidgetTable row.
		assertArrayEquals(new String[] { "4", "8", "8" }, row(activity,
				WorkspaceTable.CONTENT_URI, id, "itemType", "spanX", "spanY"));
		assertArrayEquals(new String[] { GoWidgetPackages.CLOCK, ClockWidget.class.getName(), "1" },
				row(activity, GoWidgetTable.CONTENT_URI, id, "package", "entry", "type"));

		// Another screen shows: it leaves; back on its screen it enters again.
		WorkspaceTest.swipe(content, 250, 50, 150);
		assertFalse(clock.entered);
		WorkspaceTest.swipe(content, 50, 250, 150);
		assertTrue(clock.entered);

		// The style dragged up from the page runs where it drops: on the lower left cells.
		ItemInfo dropped = (ItemInfo) drop(activity, "Small clock").view.getTag();
		// Dropped a quarter across and 13/16 down, the second widget takes cell (0, 8).
		assertEquals(0, dropped.cellX);
		assertEquals(8, dropped.cellY);
		assertEquals(5, ((Dock) activity.getViewAt(5)).getDockLayout().getItemCount());

		// After a restart the widget runs on its screen again.
		LauncherStart.launch();
		// Index 0 is expected to be the widget placed first, restored with its id and its stored
		// cell X of 4.
		ClockWidget again = ClockWidget.instances.get(0);
		assertEquals(id, again.started.getInt("gowidget_Id"));
		assertEquals(4, ((ItemInfo) again.view.getTag()).cellX);
	}
	@Test
	public void aWidgetsMenuGivesItAThemeOfAThemePackageStartsItsSettingsAndDeletesIt()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		// High on the screen and across its middle: its menu opens downward.
		ClockWidget clock = place(activity, "Small clock");
		int id = clock.started.getInt("gowidget_Id");

		// Theme: the theme package's two themes for the style, then "more themes"; the second,
		// applied, goes to the widget and the chooser closes.
		View chooser = openThemes(activity, clock);
		assertEquals("Blue", ((TextView) chooser.findViewById(R.id.widgetstyletitle)).getText());
		// A swipe of -150 across the chooser moves to the next theme; the apply button is then
		// tapped with dx 0.
		swipe(activity, chooser, -150);
		swipe(activity, activity.getScreenEdit().findViewById(R.id.apply_theme_button), 0);
		// The applied theme reaches the widget as the theme package plus the id of the second
		// theme.
		assertEquals(GoWidgetPackages.THEMES, clock.theme.getString("gowidget_theme"));
		assertEquals(2, clock.theme.getInt("gowidget_themeid"));
		assertEquals(View.INVISIBLE, activity.getScreenEdit().getVisibility());
		// The last page's button searches the market for themes.
		chooser = openThemes(activity, clock);
		// Two swipes go past both themes to the last page, whose button starts a market search
		// instead of applying a theme.
		swipe(activity, chooser, -150);
		swipe(activity, chooser, -150);
		swipe(activity, activity.getScreenEdit().findViewById(R.id.apply_theme_button), 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(
				"market://search"));

		// Settings: the widget's settings activity, told the widget's id.
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				clock.view), 112));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoWidgetPackages.CLOCK + ".Settings", settings.getComponent().getClassName());
		assertEquals(id, settings.getIntExtra("gowidget_Id", 0));

		// Delete: it leaves its screen, hears so, and its rows go.
		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				clock.view), 103));
		assertNull(clock.view.getGLParent());
		// Both flags must be set, and both of the widget's rows must be gone.
		assertTrue(clock.deleted && clock.removed);
		assertNull(row(activity, WorkspaceTable.CONTENT_URI, id, "id"));
		assertNull(row(activity, GoWidgetTable.CONTENT_URI, id, "package"));
	}
	@Test
	public void aWidgetsEditFrameResizesItByItsCornerAndOkStoresTheSize() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		ClockWidget clock = place(activity, "Small clock");
		int id = clock.started.getInt("gowidget_Id");
		int width = clock.view.getWidth();
		int height = clock.view.getHeight();

		LauncherActivityTest.tap(content, PopupMenuTest.item(PopupMenuTest.openMenu(content,
				clock.view), 114));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		GLViewGroup frame = (GLViewGroup) activity.getTopContainer()
				.getChildAt(activity.getTopContainer().getChildCount() - 1);
		// The bottom right handle (child 3) dragged 40 pixels up and left.
		float[] at = DragControllerTest.centre(frame.getChildAt(3));
		DragControllerTest.touch(content, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Down at the handle's centre, a relative move of -40 by -40, then the release.
		DragControllerTest.release(content, DragControllerTest.move(content, at, -40, -40));
		// Child 4 of the frame is tapped as OK, which must hide the frame and store the new size.
		LauncherActivityTest.tap(content, frame.getChildAt(4));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		assertFalse(frame.isVisible());
		// The view shrinks by exactly the drag, e.g. 320 by 160 becomes 280 by 120, and the stored
		// width and height match it.
		assertEquals(width - 40, clock.view.getWidth());
		assertEquals(height - 40, clock.view.getHeight());
		String[] stored = row(activity, WorkspaceTable.CONTENT_URI, id, "width", "height");
		assertEquals(clock.view.getWidth(), Integer.parseInt(stored[0]));
		assertEquals(clock.view.getHeight(), Integer.parseInt(stored[1]));

		// After a restart it shows at that size.
		LauncherStart.launch();
		assertEquals(height - 40, ClockWidget.instances.get(0).view.getHeight());
	}

	@Test
	public void aTappedWidgetShowsFullScreenOverEverythingUntilBack() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		View content = activity.getGlContentView();
		ClockWidget clock = place(activity, "Small clock");
		Workspace workspace = (Workspace) activity.getViewAt(1);
		int screen = workspace.getCurrentScreen();
		// The page that holds the widget is kept, to check that Back puts the widget back there.
		GLView page = (GLView) clock.view.getGLParent();

		LauncherActivityTest.tap(content, clock.view);
		assertTrue(clock.active);
		// Shown full screen, the widget is as wide as the content view.
		assertEquals(content.getWidth(), clock.view.getWidth());
		// It takes every touch: a swipe turns no screen.
		WorkspaceTest.swipe(content, 250, 50, 150);
		assertEquals(screen, workspace.getCurrentScreen());

		activity.onBackPressed();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(clock.active);
		assertSame(page, clock.view.getGLParent());
		// The top container's last child must be hidden again after Back.
		assertFalse(((GLView) activity.getTopContainer().getChildAt(
				activity.getTopContainer().getChildCount() - 1)).isVisible());
	}
	@Test
	public void theLauncherWidgetsPageShowsAWidgetsDetailWhoseAddPlacesTheStyleItShows()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		// The page's GO widget button opens the list of widgets, from which Clock is tapped.
		DockTest.tap(activity, entry(openWidgetPage(activity),
				activity.getString(R.string.dock_edit_gowdiget)));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		ShowGowidgetLayout widgets = find(activity.getViewAt(5), ShowGowidgetLayout.class);
		assertTrue(widgets.isVisible());
		DockTest.tap(activity, entry(widgets, "Clock"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

		// The detail over the screens: the widget's styles, the picture's tap shows the next;
		// small, it leaves the size out.
		ScreenEditLayout edit = activity.getScreenEdit();
		assertEquals(View.VISIBLE, edit.getVisibility());
		TextView style = (TextView) edit.findViewById(R.id.widgetstyletitle);
		assertEquals("Small clock", style.getText());
		swipe(activity, edit.findViewById(R.id.widgetsubviewimage), 0);
		assertEquals("Large clock", style.getText());
		swipe(activity, edit.findViewById(R.id.widget_detail_size), 0);
		// For the small style the size control's tap leaves the size grid gone.
		assertEquals(View.GONE, edit.findViewById(R.id.widgetgridview).getVisibility());

		// Add: the large clock runs on the screen, and the detail goes.
		swipe(activity, edit.findViewById(R.id.apply_theme_button), 0);
		ClockWidget clock = ClockWidget.instances.get(ClockWidget.instances.size() - 1);
		assertSame(workspace.getChildAt(workspace.getCurrentScreen()), clock.view.getGLParent());
		// The large style spans 12 columns, while the small one spans 8.
		assertEquals(12, ((ItemInfo) clock.view.getTag()).spanX);
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}

	/**
	 * The view of the app widget of the id on the current screen, or null.
	 */
	static AppWidgetHostView appWidget(LauncherActivity activity, int id) {
		Workspace workspace = (Workspace) activity.getViewAt(1);
		GLViewGroup screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
		for (int i = 0; i < screen.getChildCount(); i++) {
			// The && checks for a wrapper before the tag is read, so the tags of other children
			// are never cast.
			if (screen.getChildAt(i) instanceof GLViewWrapper
					&& ((ItemInfo) screen.getChildAt(i).getTag()).widgetId == id) {
				return (AppWidgetHostView) ((GLViewWrapper) screen.getChildAt(i)).getView();
			}
		}
		return null;
	}

	@Test
	public void theSystemWidgetButtonPlacesThePickedAndConfiguredAppWidgetStoredAndAfterARestart()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// An installed provider with a configure activity, so placing it goes through both the
		// pick step and the configure step.
		AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
		weather.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
		weather.configure = new ComponentName("com.example.weather", "com.example.weather.Setup");
		weather.minWidth = 100;
		weather.minHeight = 40;
		AppWidgetManager manager = AppWidgetManager.getInstance(activity);
		shadowOf(manager).addInstalledProvider(weather);

		DockTest.tap(activity, entry(openWidgetPage(activity),
				activity.getString(R.string.dock_edit_syswidget)));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		// The launcher passes the id in the pick intent; -1 means that no id was passed.
		int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The system's picker binds the chosen widget to the id; then its configure step.
		shadowOf(manager).bindAppWidgetId(id, weather.provider);
		Intent chosen = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// OK with the picked id makes the launcher start the provider's configure activity.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(weather.configure, configure.intent.getComponent());
		// OK from the configure step places the widget on the current screen.
		shadowOf(activity).receiveResult(configure.intent, Activity.RESULT_OK, chosen);

		// Two columns by one row of the current screen, stored, and bound again after a restart.
		assertEquals(id, appWidget(activity, id).getAppWidgetId());
		assertArrayEquals(new String[] { "4", "8", "4" }, row(activity,
				WorkspaceTable.CONTENT_URI, id, "itemType", "spanX", "spanY"));
		// A fresh launch must bind the stored id to the same provider again.
		assertEquals(weather.provider,
				appWidget((LauncherActivity) LauncherStart.launch(), id).getAppWidgetInfo().provider);
	}
}
