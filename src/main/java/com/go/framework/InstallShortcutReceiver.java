/*
 * Handles the install-shortcut broadcast by placing the shortcut on a free spot of the launcher
 * workspace. onReceive either hands the intent to the running activity or calls handleInstall,
 * which runs hasFreeSpace before addShortcutToWorkspace. hasFreeSpace first calls
 * initLayoutMetrics, then searches the main screen and, failing that, the other screens in index
 * order, leaving the chosen position in cellSpan and screenId. addShortcutToWorkspace reads those
 * fields, so it is only valid after a successful hasFreeSpace on the same receiver instance.
 */
package com.go.framework;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.go.data.ShortcutInfo;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.R;
import com.go.launchershell.pref.PrefDataManager;
import com.go.launchershell.pref.menu.ScreenSettings;
import com.go.launchershell.workspace.CellFinder;
import com.go.launchershell.workspace.TextMetrics;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.ToastHelper;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * add shortcut
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
	
	// left, top and screen index of the free place found
	private final int[] cellSpan = new int[3];
	/**
	 * Database id of the screen last queried by queryCellsForScreen; after a successful
	 * hasFreeSpace it is the screen that holds the found place.
	 */
	private Long screenId;
	
	/**
	 * Grid metrics in pixels, recomputed by initLayoutMetrics on each free-space check and read by
	 * the cell finder and by queryCellsForScreen.
	 */
	private int cellWidth = 0;
	private int cellHeight = 0;
	private int iconSize = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	
	/**
	 * Screen area left after the page paddings; its width and height divided by the column and row
	 * counts give the cell size.
	 */
	private Rect workArea = new Rect();
	
	public void onReceive(Context context, Intent data) {
		if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(data.getAction())) {
			return;
		}
		// When the launcher's view at index 3 exists and is visible, the activity adds the
		// shortcut itself; otherwise this receiver writes it to the database.
		if (LauncherApplication.getInstance() != null && LauncherApplication.getInstance().getLauncherView() != null
				&& LauncherApplication.getInstance().getLauncherView().getViewAt(3) != null
				&& LauncherApplication.getInstance().getLauncherView().getViewAt(3).isVisible()) {
			LauncherActivity activity = (LauncherActivity) LauncherApplication.getInstance().getLauncherView().getActivity();
			activity.addShortcutFromIntent(data);
		} else {
			handleInstall(context, data);			
		}
	}

	private void handleInstall(Context context, Intent data) {
		// Fills cellSpan and screenId; without free space nothing is written and only the
		// out-of-space tip is shown.
		if(!hasFreeSpace(context)){
			ToastHelper.showTipOnce(R.string.out_of_space);
			return;
		}
		
		addShortcutToWorkspace(context, data);

		String label;
		// Any failure while reading the label or showing the confirmation toast is swallowed and
		// does not affect the stored shortcut.
		try {
			label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			Toast.makeText(context, context.getString(R.string.shortcut_installed, label), Toast.LENGTH_SHORT).show();			
		} catch(Exception e) {
			
		}
	}
	
	private boolean addShortcutToWorkspace(Context context, Intent data) {
		boolean result = false;
		
		ShortcutInfo item = ShortcutInfo.createFromIntent(context, data);
		// Position comes from the last hasFreeSpace call: pixel left and top, and the screen index
		// in cellSpan[2].
		item.left = cellSpan[0];
		item.top = cellSpan[1];
		item.screenId = screenId;
		if (item.itemId == -1) {
			item.itemId = item.generateNewId();
		}
		// A cell of -1 marks a free-placed item, which queryCellsForScreen reads back through left
		// and top instead of the grid cell.
		item.cellX = -1;
		item.cellY = -1;
		item.index = cellSpan[2];
		
        ContentResolver contentResolver = context.getContentResolver();
		try {
			ContentValues values = new ContentValues();
			String tempTitle = item.title;
			// the title is written to the database as null
			item.title = null;
			item.writeObject(values, "workspace");
			contentResolver.insert(WorkspaceTable.CONTENT_URI, values);
			// The label is restored after the values are built, so the in-memory item passed to
			// workspace.addItem keeps its title.
			item.title = tempTitle;

			// The row is inserted even without a launcher view; the live workspace is updated only
			// when one is attached.
			if (LauncherApplication.getInstance() != null && LauncherApplication.getInstance().getLauncherView() != null) {
				Workspace workspace = (Workspace) LauncherApplication.getInstance().getLauncherView()
						.getViewAt(1);
				
				workspace.addItem(item, true, null);
			}
			result = true;
		} catch (Exception e) {}
		
		return result;
	}
	
	private boolean hasFreeSpace(Context context) {
		// Must run first: the cell size and offsets it sets feed CellFinder.obtain and the
		// coordinate conversion in queryCellsForScreen.
		initLayoutMetrics(context);

		ScreenSettings state = PrefDataManager.getInstance(context).getCachedState();
		CellFinder finder = CellFinder.obtain(workArea, cellWidth, cellHeight, offsetX, offsetY, iconSize);
		
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		int count = 0;
		try{
			cursor = contentResolver.query(
					ScreenTable.CONTENT_URI,
					new String[]{"idx"},
					null, null, "idx");
			// The number of screen rows bounds the fallback search; if the count query throws, no
			// space is reported.
			if (cursor != null) {
			    count = cursor.getCount();
			}
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		int startScreen = state.getMainScreen();
		// The main screen is tried first; only if it yields no free cell are the other screens
		// scanned.
		List<int[]> lists = finder.findFreeCellsAround(queryCellsForScreen(context, startScreen), 1, 2);
		int screen = startScreen;
		if (lists == null || lists.size() < 1) {
			// Example: with 5 screens and main screen 2 the order is 2, 0, 1, 3, 4, and the loop
			// stops at the first screen with a free cell.
			for (int i = 0; i < count; i++) {
				screen = i;
				if (screen == startScreen) {
					continue;
				}
				lists = finder.findFreeCellsAround(queryCellsForScreen(context, screen), 1, 2);
				if (lists != null && lists.size() > 0) {
					break;
				}
			}
		}
		
		// Only the first free cell is used; screen is an index here, while its id was left in
		// screenId by the last query.
		if (lists != null && lists.size() > 0) {
			cellSpan[0] = lists.get(0)[0];
			cellSpan[1] = lists.get(0)[1];
			cellSpan[2] = screen;
			return true;
		}
		return false;
	}

	/**
	 * Returns the occupied positions on the screen with the given index as pixel left/top pairs,
	 * or null when no screen has that index or a query fails.
	 */
	private List<int[]> queryCellsForScreen(Context context, int idx){
		List<int[]> cells = new LinkedList<int[]>();
    	
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		try {
			c = resolver.query(ScreenTable.CONTENT_URI, new String[] { "screenId" },
					"idx=?", new String[] { String.valueOf(idx) }, null);
			// The screen row turns the index into a screenId, which then selects the workspace
			// rows of that screen.
			if (c != null && c.moveToNext()) {
				screenId = c.getLong(c.getColumnIndexOrThrow("screenId"));
				c.close();

				c = resolver.query(WorkspaceTable.CONTENT_URI, new String[] {"cellX", "cellY",
						"spanX", "spanY", "left", "top"},
						"screenId=?", new String[] { String.valueOf(screenId) }, null);
			} else {
				if (c != null) {
					c.close();
				}
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			
			return null;
		}

		final int cellXIndex = c.getColumnIndexOrThrow("cellX");
		final int cellYIndex = c.getColumnIndexOrThrow("cellY");
		final int left = c.getColumnIndexOrThrow("left");
		final int top = c.getColumnIndexOrThrow("top");
		try {
			while (c.moveToNext()) {
				int cellX = c.getInt(cellXIndex);
				int cellY = c.getInt(cellYIndex);
				int l = c.getInt(left);
				int t = c.getInt(top);

				// Grid-placed items are converted from their cell, e.g. cellX 2 with cellWidth 200
				// gives 2 * 200 / 4 = 100; free-placed items keep their stored left and top.
				if (cellX != -1 && cellY != -1) {
					cells.add(new int[] { cellX * cellWidth / 4, cellY * cellHeight / 4 });
				} else {
					cells.add(new int[] { l, t });
				}
			}
		} catch (Exception e) {
			// A read failure discards the partial list and returns null.
			cells = null;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return cells;
	}

    /**
     * Reads the system status bar height by reflection on the internal dimension class; any
     * failure returns 0.
     */
    private int getStatusBarHeight(Context context) {
    	int height = 0;
    	 
        try {
            Class<?> c = Class.forName ( "com.android.internal.R$dimen" ) ;

            Object o = c.newInstance () ;

            Field field = c.getField ( "status_bar_height" ) ;

            // The static field holds a resource id, which is then resolved to a pixel size.
            int x = Integer. parseInt (field.get(o). toString()) ;

            height = context. getResources ().getDimensionPixelSize(x) ;

        } catch (Exception e1) {
        	e1.printStackTrace();
        }
        
        return height;
    }
	/**
	 * Derives workArea, the cell size and the offsets that centre an icon and its label in a cell
	 * from the screen settings and the display size.
	 */
	private void initLayoutMetrics(Context context) {
		int l = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_left_padding);
		int r = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_right_padding);
		int t = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_top_padding);
		int b = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);
		
		int statusBarHeight = 0;
		ScreenSettings state = LauncherApplication.getPreferences().getCachedState();
		boolean isShowStatusBar = state.isStatusBar();
		
        if(!isShowStatusBar){
        	statusBarHeight = getStatusBarHeight(context);
        }         
        
        DisplayMetrics metrics=context.getResources().getDisplayMetrics();
        
        workArea.set(l, t, metrics.widthPixels - r, metrics.heightPixels - statusBarHeight - b);
        // Example: width 1080 with paddings 20 and 20 gives a work width of 1040; with 4 columns
        // cellWidth is 260, remainders dropped by integer division.
        cellWidth = (workArea.right - workArea.left) / state.getColumnNum();
        cellHeight = (workArea.bottom - workArea.top) / state.getRowNum();
        
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        int fontSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_size);
        fontSize = TextMetrics.getTextHeight(fontSize, true);

        // With cellWidth 260 and iconSize 144, offsetX = (260 - 144) / 2 = 58; offsetY centres
        // icon plus text height the same way and turns negative when the cell is too small.
        offsetY = (cellHeight - iconSize - fontSize) / 2;
        offsetX = (cellWidth - iconSize) / 2;
	}
}
