/*
 * Keeps the items of the home screens in two places: new items are written to the store
 * (itemPlacer), and each one gets a view on its CellLayout only when the store accepts it. A drag
 * runs through accept, acceptDrop, onDrop and onDragDone in that order, and these methods share
 * draggingView, dragging, dropCell and dropOn; onDrop relies on the fields that acceptDrop has
 * just set. Taps, popup-menu picks and event-bus messages come in through onClick, onItemClick and
 * handleEvent. The overlay layers those actions need are added to the launcher's top container on
 * first use, and scrolling and drawing go through the ScreenScroller and its effector.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.component.GLViewCallback;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.WorkspaceDataHandler;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.scroller.effector.united.CoupleScreenEffector;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLScrollListener;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.deletezone.DeleteZone;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetManager;
import com.go.launchershell.gowidget.GoWidgetRepository;
import com.go.launchershell.gowidget.WidgetConfig;
import com.go.launchershell.indicator.IndicatorContainer;
import com.go.launchershell.indicator.OnIndicatorListener;
import com.go.launchershell.indicator.SliderIndicator;
import com.go.launchershell.multiselect.MultiGatherView;
import com.go.launchershell.multiselect.MultiSelectContainer;
import com.go.launchershell.multiselect.MultiSelectListener;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.pref.menu.FontSettings;
import com.go.launchershell.popupmenu.ItemClickListener;
import com.go.launchershell.popupmenu.PopupMenuHelper;
import com.go.launchershell.pref.menu.ScreenSettings;
import com.go.launchershell.rocker.Rocker;
import com.go.launchershell.rocker.RockerContainer;
import com.go.launchershell.preview.Preview;
import com.go.utils.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The home screens: child i is the CellLayout of screen i, laid out side by side. A ScreenScroller
 * moves between them with the transition effect that the screen settings name, and the page
 * indicator follows. A long-pressed item drags (layer 1 of the DragController): it drops on a
 * free cell of the current screen, the dock or the delete zone, and the edges scroll the screens.
 */
public class Workspace extends GLViewGroup implements GLScrollListener, SubScreenContainer,
		GLOnClickListener, OnIndicatorListener, MessageHandler, GLViewFilter, DropTarget,
		DropListener, DragScrollCallback, ItemClickListener, MultiSelectContainer,
		MultiSelectListener {

	/**
	 * The page indicator; IndicatorVisibleListener shows it again after an animation.
	 */
	SliderIndicator indicator;
	/** The page indicator of dots, shown instead when the individual settings say so. */
	private IndicatorContainer dots;

	/** The messages of the workspace: a tapped view (3), a gathered pile (1), ... */
	final WorkspaceHandler handler = new WorkspaceHandler(this);
	/** Views waiting to go to their page, one a message 5. */
	final LinkedList<GLView> viewPool = new LinkedList<GLView>();
	/** Shows the screen to return to (pendingScreen) or forgets it. */
	final LayoutHelper layoutHelper = new LayoutHelper(this);
	/**
	 * The screen to return to after a layout change; -1 means none, and LayoutHelper.clear sets it
	 * back to -1.
	 */
	int pendingScreen = -1;
	/** Set back to 0 as ResetScrollRunnable shows the main screen. */
	int scrollPage;
	/** Stores the items added and the cells that they are moved to. */
	final WorkspaceDataHandler itemPlacer = LauncherApplication.getModel().getWorkspaceLoader();
	/** The view dragged on these screens, while a drag is on. */
	GLView draggingView;
	/**
	 * True from a successful accept until onDragDone. While it is set, accept refuses to start a
	 * second drag.
	 */
	boolean dragging;
	boolean removeAnimating;
	/**
	 * addItemsToGather sets these three flags together when it builds a pile.
	 */
	boolean gatherPending;
	boolean gatherAnimated;
	boolean gatherActive;
	/** Set when a tapped folder opens. */
	boolean folderOpening;
	/** The folder whose title a page transition refreshes when it ends. */
	FolderViewContainer pageView;
	/** The static wallpaper that the workspace shows behind its screens; null for a live one. */
	Bitmap wallpaperBitmap;
	/** The wallpaper blurred, made once a wallpaper, and the view that shows it behind it. */
	Drawable blurDrawable;
	GLView backgroundView;
	/** The background of backgroundView before the blurred wallpaper. */
	Drawable savedBackground;

	/**
	 * Owns the scroll position and the screen count. onLayout gives it the screen size, and
	 * dispatchDraw has it draw the visible screens.
	 */
	private final ScreenScroller scroller;
	/**
	 * Its effect type is set again each time applySettings runs.
	 */
	private final ScreenScrollerEffector effector;
	private final GLLayoutInflater inflater;
	private MultiSelectManager multiSelectManager;
	/**
	 * The layers of the rockers, of the alignment frame, of a widget's resize frame and of the
	 * widget shown full-screen over the screens, made on first use.
	 */
	private RockerContainer rockers;
	private AutoLayoutLayer alignment;
	private WidgetZoomLayer zoom;
	private GLWidgetLayer widgetLayer;
	/** The GO widget that widgetLayer shows, or null. */
	private GLView activeWidget;
	/** How far the app drawer's open animation has faded the screens (0 to 255). */
	private int drawerOffset;
	/** The cell {cellX, cellY} of the current screen that acceptDrop found for the drop. */
	private int[] dropCell;
	/** The app icon or folder of the current screen that acceptDrop found under the drop. */
	private GLView dropOn;

	public Workspace(Context context) {
		super(context);
		inflater = GLLayoutInflater.from(context);
		scroller = new ScreenScroller(context, this);
		// The effector is built on the scroller, so the scroller is made first, and applySettings
		// needs both of them.
		effector = new CoupleScreenEffector(scroller, 2);
		scroller.setEffector(effector);
		applySettings();
		// Handler 1 of the event bus.
		setId(1);
		// Registers this view with the event bus, whose messages reach handleEvent.
		LauncherApplication.addListener(this);
	}

	private static ScreenSettings getSettings() {
		// This is fetched on every call rather than kept in a field, so callers always see the
		// current cached state.
		return LauncherApplication.getPreferences().getCachedState();
	}

	/**
	 * The transition effect and the looping of the screen settings; applied again when the
	 * settings change, so a change shows at the next swipe.
	 */
	public void applySettings() {
		ScreenSettings settings = getSettings();
		effector.setType(settings.getEffectType());
		scroller.setCycleMode(settings.isLooping());
	}

	public void setIndicator(SliderIndicator indicator) {
		this.indicator = indicator;
		indicator.setListener(this);
		// At least one page shows, even before any screen exists.
		indicator.setCount(Math.max(1, getChildCount()));
		indicator.setPosition(getCurrentScreen());
	}

	public void setDots(IndicatorContainer dots) {
		this.dots = dots;
		dots.setListener(this);
		// refreshWorkspace also sets the line indicator's visibility, so setIndicator must have
		// run before this.
		refreshWorkspace();
	}

	// ---------------------------------------------------------------------------------------------
	// Screens

	public int getCurrentScreen() {
		return scroller.getCurrentScreen();
	}

	public void setCurrentScreen(int screen) {
		scroller.setCurrentScreen(screen);
		if (indicator != null) {
			// The indicators take the scroller's current screen rather than the argument, so they
			// match what the scroller actually shows.
			indicator.setPosition(scroller.getCurrentScreen());
		}
		if (dots != null) {
			dots.setCurrent(scroller.getCurrentScreen());
		}
	}

	/**
	 * Scrolls to the screen with the transition effect.
	 */
	public void gotoScreen(int screen) {
		// A duration of -1 asks showPage for the default duration.
		showPage(screen, -1);
	}

	/**
	 * Scrolls to the page within duration ms (negative: the default).
	 */
	void showPage(int page, int duration) {
		scroller.gotoScreen(page, duration, true);
	}

	/**
	 * Adds an empty screen at index; a negative index or one past the end appends it.
	 */
	public void addScreen(int index) {
		int count = getChildCount();
		// Example: with 3 screens, an index of 5 or -1 becomes 3, which appends the screen.
		if (index < 0 || index > count) {
			index = count;
		}
		ScreenSettings settings = getSettings();
		// CellLayout reads the shared grid while it is built.
		TileGrid.getInstance(count + 1, settings.getColumnNum(), settings.getRowNum());
		// The page is inflated without being attached, so that addView below puts it at the chosen
		// index.
		CellLayout page = (CellLayout) inflater.inflate(R.layout.workspace_screen, this, false);
		// Cells are counted in quarter steps: a 4-column setting gives 16 cells across, which is
		// why item cells elsewhere are divided by 4.
		page.setCellCount(settings.getColumnNum() * 4, settings.getRowNum() * 4);
		addView(page, index);
		onScreenCountChanged();
	}

	public void removeScreen(int index) {
		// An index outside the screens is ignored, and the count stays unchanged.
		if (index >= 0 && index < getChildCount()) {
			removeViewAt(index);
			onScreenCountChanged();
		}
	}

	private void onScreenCountChanged() {
		// The scroller learns the new count first, so the current screen the indicators read below
		// already reflects it.
		scroller.setScreenCount(getChildCount());
		if (indicator != null) {
			indicator.setCount(Math.max(1, getChildCount()));
			indicator.setPosition(getCurrentScreen());
		}
		if (dots != null) {
			// The dots get the true count, which may be 0, while the line indicator is always
			// given at least 1.
			dots.setCount(getChildCount());
			dots.setCurrent(getCurrentScreen());
		}
		requestLayout();
	}

	// ---------------------------------------------------------------------------------------------
	// Items

	/**
	 * Adds the view of the item to the screen item.index, at its cell or, without one, at its
	 * left and top. With animate the view scales in (animation, or the add animation when null).
	 */
	public void addItem(ItemInfo item, boolean animate, Animation animation) {
		CellLayout layout = (CellLayout) getChildAt(item.index);
		GLView view = createItemView(item);
		// If the item's screen or view can't be had, the item gets no view; whatever the store
		// holds for it is left as it is.
		if (layout == null || view == null) {
			return;
		}
		// A negative cellX means the item is placed by pixels, and left is passed as its x;
		// otherwise -1 tells the layout to use the cell. Example: cellX -1 with left 120 gives x
		// 120, while cellX 8 gives x -1. The same applies to y.
		CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY,
				item.spanX, item.spanY, item.cellX < 0 ? item.left : -1,
				item.cellY < 0 ? item.top : -1, item.width, item.height);
		lp.needsUpdate = true;
		if (animate) {
			// The view is added hidden so it does not show at full size before the posted starter
			// takes it. With animate, the view must be a GLModelIconView, because of the cast
			// below.
			view.setVisibility(View.INVISIBLE);
			layout.addView(view, lp);
			post(new ModelIconAnimStarter(this, animation != null ? animation : createAddAnimation(),
					(GLModelIconView) view));
		} else {
			// Without animation the add itself is posted, so it happens after the current layout
			// or event pass.
			post(new WorkspaceAddViewRunnable(this, layout, view, lp));
		}
	}

	/**
	 * An item dragged from these screens that the dock did not take goes back to its screen: its
	 * view there shows again, or a new one is added at its cell.
	 */
	public void dropFromDock(int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, Dock dock) {
		ItemInfo item = (ItemInfo) dragInfo;
		CellLayout layout = (CellLayout) getChildAt(item.index);
		// If there is no screen, the count is 0: the search is skipped and the add below is tried
		// instead.
		for (int i = 0, count = layout == null ? 0 : layout.getChildCount(); i < count; i++) {
			// Matching is by the identity of the tag object, not by item id.
			if (layout.getChildAt(i).getTag() == item) {
				layout.getChildAt(i).setVisibility(View.VISIBLE);
				return;
			}
		}
		addItem(item, false, null);
	}

	/**
	 * Copies of the apps go to the screen, one at each free position {left, top} in turn, and
	 * are saved there. The positions of the current screen are not checked (CellFinder): one
	 * where a cell there would cover an item is passed over.
	 */
	public void addItemsToScreen(int screen, ArrayList positions, ArrayList apps) {
		int next = 0;
		// i only moves on when an app is placed, while next moves on every time. Example: for 3
		// apps and positions A (covered), B, C, D, the apps go to B, C and D. Apps left over when
		// the positions run out are not placed.
		for (int i = 0; i < apps.size() && next < positions.size(); next++) {
			int[] at = (int[]) positions.get(next);
			if (!covers(screen, at)) {
				addCopyToScreen(screen, at[0], at[1], -1, -1, apps.get(i++), -1, true, null);
			}
		}
	}

	/**
	 * Whether a cell at the position {left, top} of the screen would cover one of its items.
	 */
	private boolean covers(int screen, int[] at) {
		CellLayout page = (CellLayout) getChildAt(screen);
		Rect area = getContentBounds();
		// The probe cell is a quarter of the current screen's content area each way: with a
		// content area of 720x1000, the probe is 180x250 at the position.
		Rect cell = new Rect(at[0], at[1], at[0] + area.width() / 4, at[1] + area.height() / 4);
		boolean taken = false;
		for (int j = 0; j < page.getChildCount(); j++) {
			GLView child = page.getChildAt(j);
			// Any overlap at all, even one pixel, marks the position as taken.
			taken |= Rect.intersects(cell, new Rect(child.getLeft(), child.getTop(),
					child.getRight(), child.getBottom()));
		}
		return taken;
	}

	/**
	 * A copy of the app goes to left and top (or the cell, left -1) of the current screen as an
	 * item of itemType (-1: the app's own), saved there.
	 */
	public void addItem(int left, int top, int cellX, int cellY, Object app, int itemType,
			boolean animate, Animation animation) {
		addCopyToScreen(getCurrentScreen(), left, top, cellX, cellY, app, itemType, animate, animation);
	}

	private void addCopyToScreen(int screen, int left, int top, int cellX, int cellY, Object app,
			int itemType, boolean animate, Animation animation) {
		// The copy leaves the source app's item untouched. Its id becomes -1 and its position left
		// and top before the store sees it.
		ShortcutInfo item = new ShortcutInfo((ShortcutInfo) app);
		item.itemId = -1;
		item.left = left;
		item.top = top;
		if (itemType >= 0) {
			item.itemType = itemType;
		}
		// The view is made only when the store accepts the item; a refusal leaves the screen as it
		// was.
		if (itemPlacer.addItemToScreen(item, screen, cellX, cellY)) {
			addItem(item, animate, animation);
		}
	}

	/**
	 * A new folder at left and top of the current screen, saved with its apps; where a cell there
	 * would cover an item (CellFinder doesn't check the current screen), at the first free
	 * position. The container is the one the folder's callers name (-100, the home screens).
	 */
	public void addFolderAt(int left, int top, UserFolderInfo folder, int container) {
		WorkspaceDataHandler store = LauncherApplication.getModel().getWorkspaceLoader();
		ArrayList positions = getCellFinder().findFreeCells(getCurrentScreen(), 1);
		// The requested spot is tried first, then the free cells that the finder offers for the
		// current screen.
		positions.add(0, new int[] { left, top });
		for (int i = 0; i < positions.size(); i++) {
			int[] at = (int[]) positions.get(i);
			if (!covers(getCurrentScreen(), at)) {
				folder.left = at[0];
				folder.top = at[1];
				if (store.addItemToScreen(folder, getCurrentScreen(), -1, -1)) {
					store.addItemsToFolder(folder.contents, folder.itemId);
					addItem(folder, false, null);
				}
				// The method returns at the first uncovered spot whether or not the store accepted
				// the folder, so the toast shows only when every spot is covered.
				return;
			}
		}
		ToastHelper.showTipOnce(R.string.tips_current_screen_full);
	}

	/**
	 * The views' apps go to the screen, each at its position {left, top}, saved there; then done
	 * hears of it.
	 */
	public void addItemsWithLayout(ArrayList views, int screen, ArrayList positions,
			GLViewCallback done) {
		// Views and positions are paired by index, and the extra entries of the longer list are
		// ignored.
		for (int i = 0; i < views.size() && i < positions.size(); i++) {
			addCopyToScreen(screen, ((int[]) positions.get(i))[0], ((int[]) positions.get(i))[1],
					-1, -1, ((GLView) views.get(i)).getTag(), -1, false, null);
		}
		// done is told even when no copy was stored.
		done.onGLViewEvent(this);
	}

	/**
	 * The item views on these screens move to the positions {left, top}, saved there; then done
	 * hears of it.
	 */
	public void moveItemsWithLayout(ArrayList views, ArrayList positions, GLViewCallback done) {
		for (int i = 0; i < views.size() && i < positions.size(); i++) {
			GLView view = (GLView) views.get(i);
			ItemInfo item = (ItemInfo) view.getTag();
			item.left = ((int[]) positions.get(i))[0];
			item.top = ((int[]) positions.get(i))[1];
			// The item keeps its screen and spans; only its pixel position changes here.
			itemPlacer.moveItem(item, item.index, -1, -1, item.spanX, item.spanY);
			// placeView builds the view's layout params from the item's fields, so those fields
			// are set before it runs.
			placeView(view, false);
		}
		done.onGLViewEvent(this);
	}

	/**
	 * Whether the icons show their titles, as the screen settings say.
	 */
	public boolean isLabelVisible() {
		return getSettings().isShowAppName();
	}

	/**
	 * The cell finder over the cell area of the current screen, in its four by four cells.
	 */
	public CellFinder getCellFinder() {
		Rect cellArea = getContentBounds();
		// One cell is a quarter of the content area each way, for example 180 by 250 px for a
		// 720x1000 area; the last argument is the app icon size.
		return CellFinder.obtain(cellArea, cellArea.width() / 4, cellArea.height() / 4, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.app_icon_size));
	}

	/**
	 * The cells of the screens: their size and the paddings around them.
	 */
	public TileGrid getGridMetrics() {
		return TileGrid.getInstance();
	}

	/**
	 * The cell area of the current screen, inside its padding.
	 */
	public Rect getContentBounds() {
		CellLayout layout = (CellLayout) getChildAt(getCurrentScreen());
		// The rect is in the screen's own coordinates. For example, padding of 16 and 24 with
		// 688x1000 available gives (16, 24)-(704, 1024). The current screen must exist.
		return new Rect(layout.getCellPaddingLeft(), layout.getCellPaddingTop(),
				layout.getCellPaddingLeft() + layout.getAvailableWidth(),
				layout.getCellPaddingTop() + layout.getAvailableHeight());
	}

	/**
	 * The multi-selection of icons on these screens, made on first use.
	 */
	public MultiSelectManager getMultiSelectManager() {
		if (multiSelectManager == null) {
			// The manager is made once and keeps this workspace as its container 1.
			multiSelectManager = new MultiSelectManager(
					LauncherApplication.getInstance().getLauncherView());
			multiSelectManager.addContainer(this, 1);
		}
		return multiSelectManager;
	}

	/**
	 * Puts an app widget's Android view on the widget's screen, at its cell or left and top.
	 */
	public void addAppWidgetView(View hostView, LauncherAppWidgetInfo info, Object unusedA,
			Object unusedB) {
		CellLayout layout = (CellLayout) getChildAt(info.index);
		if (layout == null) {
			return;
		}
		// The Android view is wrapped so that it can sit among the GL views of the screen.
		GLViewWrapper wrapper = new GLViewWrapper(getContext());
		wrapper.setView(hostView, null);
		// The tag carries the widget's item, as it does for every other item view, so code that
		// looks items up by tag finds it.
		wrapper.setTag(info);
		CellLayout.LayoutParams lp = new CellLayout.LayoutParams(info.cellX, info.cellY,
				info.spanX, info.spanY, info.cellX < 0 ? info.left : -1,
				info.cellY < 0 ? info.top : -1, info.width, info.height);
		lp.needsUpdate = true;
		layout.addView(wrapper, lp);
	}

	/**
	 * The columns and rows {spanX, spanY} of the settings' grid that width by height pixels take
	 * on the current screen: at least one, at most all.
	 */
	public int[] getCellSpans(int width, int height) {
		CellLayout page = (CellLayout) getChildAt(getCurrentScreen());
		ScreenSettings settings = getSettings();
		// Both cell sizes are at least 1 so the divisions below can't divide by zero.
		int cellWidth = Math.max(1, page.getAvailableWidth() / settings.getColumnNum());
		int cellHeight = Math.max(1, page.getAvailableHeight() / settings.getRowNum());
		// Rounding up: with 720 px across 4 columns, a cell is 180 px, so a width of 200 takes
		// (200 + 179) / 180 = 2 columns.
		return new int[] {
				Math.max(1, Math.min(settings.getColumnNum(), (width + cellWidth - 1) / cellWidth)),
				Math.max(1, Math.min(settings.getRowNum(), (height + cellHeight - 1) / cellHeight)) };
	}

	/**
	 * The first cell {cellX, cellY} of the screen, in the rows of the screen settings, that no
	 * item's centre lies in; null when the screen is full. Cells are in quarter steps as the items
	 * store them (a column of the settings is 4).
	 */
	public int[] findFreeCell(int screen) {
		return findFreeCell(screen, 1, 1);
	}

	/**
	 * The first cell {cellX, cellY}, as above, where spanX by spanY cells of the settings' grid
	 * are free: an item at a cell takes the cells of its spans, one placed by left and top the
	 * cell of its centre.
	 */
	public int[] findFreeCell(int screen, int spanX, int spanY) {
		CellLayout layout = (CellLayout) getChildAt(screen);
		// A missing screen, or one with no measured area yet, gives null; this check also keeps
		// the divisions below from dividing by zero.
		if (layout == null || layout.getAvailableWidth() <= 0 || layout.getAvailableHeight() <= 0) {
			return null;
		}
		ScreenSettings settings = getSettings();
		int cols = settings.getColumnNum();
		int rows = settings.getRowNum();
		boolean[][] used = new boolean[rows][cols];
		for (int i = 0, count = layout.getChildCount(); i < count; i++) {
			GLView child = layout.getChildAt(i);
			// The child's centre is scaled to a settings column. Example: with left 300, width
			// 200, padding 0, 720 px available and 4 columns, the centre at 400 lands in column
			// 400 * 4 / 720 = 2.
			int x = (child.getLeft() + child.getWidth() / 2 - layout.getCellPaddingLeft()) * cols
					/ layout.getAvailableWidth();
			int y = (child.getTop() + child.getHeight() / 2 - layout.getCellPaddingTop()) * rows
					/ layout.getAvailableHeight();
			int right = x;
			int bottom = y;
			// An item placed by cell uses its quarter-step cells instead: cellX 8 with spanX 8
			// covers columns 8 / 4 = 2 through (8 + 8 - 1) / 4 = 3.
			if (child.getTag() instanceof ItemInfo && ((ItemInfo) child.getTag()).cellX >= 0) {
				ItemInfo item = (ItemInfo) child.getTag();
				x = item.cellX / 4;
				y = item.cellY / 4;
				right = (item.cellX + item.spanX - 1) / 4;
				bottom = (item.cellY + item.spanY - 1) / 4;
			}
			// The bounds keep a child outside the area, at a negative or too large index, from
			// indexing outside the array.
			for (int r = Math.max(0, y); r <= bottom && r < rows; r++) {
				for (int c = Math.max(0, x); c <= right && c < cols; c++) {
					used[r][c] = true;
				}
			}
		}
		// The scan goes row by row, left to right, so the top-left fit wins. The result is in
		// quarter steps: column 1, row 2 gives {4, 8}.
		for (int y = 0; y + spanY <= rows; y++) {
			for (int x = 0; x + spanX <= cols; x++) {
				boolean free = true;
				for (int r = y; r < y + spanY && free; r++) {
					for (int c = x; c < x + spanX && free; c++) {
						free = !used[r][c];
					}
				}
				if (free) {
					return new int[] { x * 4, y * 4 };
				}
			}
		}
		return null;
	}

	/**
	 * Places the style of a GO widget (of the package that its label names) on the current screen
	 * at the cell (cellX -1: the first free cells that its size takes, or a toast when there are
	 * none), stored in launcher.db's workspace table as an item of its widget id and in its
	 * gowidget table, and starts it there.
	 */
	public boolean addGoWidget(WidgetConfig style, int cellX, int cellY) {
		// label is used below as the widget's package name, so a style without one can't be stored
		// and is refused.
		if (style.label == null) {
			return false;
		}
		if (cellX < 0) {
			// The spans passed in are in settings cells, while the cell that comes back is already
			// in quarter steps.
			int[] cell = findFreeCell(getCurrentScreen(), style.widthCells, style.heightCells);
			if (cell == null) {
				Toast.makeText(getContext(), R.string.out_of_space, Toast.LENGTH_SHORT).show();
				return false;
			}
			cellX = cell[0];
			cellY = cell[1];
		}
		GoWidgetRepository widgets = LauncherApplication.getModel().getGoWidgetLoader();
		GoWidgetBaseInfo info = new GoWidgetBaseInfo();
		info.widgetId = widgets.generateTempId();
		info.packageName = style.label;
		info.className = style.className;
		info.styleType = style.styleId;
		info.label = style.themeName;
		info.configPackage = style.label;
		info.configActivity = style.description;
		LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(info.widgetId);
		// Spans are stored in quarter steps, four for each settings cell.
		item.spanX = style.widthCells * 4;
		item.spanY = style.heightCells * 4;
		// The widget is registered with the repository only after its workspace row was accepted,
		// so a refused row leaves no widget behind.
		if (!itemPlacer.addItemToScreen(item, getCurrentScreen(), cellX, cellY)) {
			return false;
		}
		widgets.addWidget(info, true);
		addItem(item, false, null);
		return true;
	}

	/**
	 * An app shortcut shows as its icon with its title under it, a folder as its folder icon (the
	 * previews of its first apps) with its title under it, a GO widget as the view of its code.
	 */
	GLView createItemView(ItemInfo item) {
		// Type 4 is a GO widget. Its view comes from the GoWidgetManager and is null when the
		// manager has no info for the widget id.
		if (item.itemType == 4) {
			GoWidgetManager goWidgets = LauncherApplication.getInstance().getLauncherView()
					.getGoWidgets();
			GoWidgetBaseInfo info = goWidgets.getWidgetInfo(item.widgetId);
			GLView view = info == null ? null : goWidgets.createWidgetView(info);
			if (view != null) {
				view.setTag(item);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
				goWidgets.onScreenChanged(getCurrentScreen());
			}
			return view;
		}
		// Folders are checked before shortcuts. Any other kind of item gets null below, and
		// addItem then drops it.
		if (item instanceof UserFolderInfo) {
			FolderViewContainer folder = new FolderViewContainer(getContext(), 0,
					(UserFolderInfo) item);
			folder.setTitle(item.title);
			folder.setTag(item);
			folder.setOnClickListener(this);
			folder.setOnLongClickListener(this);
			return folder;
		}
		if (!(item instanceof ShortcutInfo)) {
			return null;
		}
		ShortcutInfo shortcut = (ShortcutInfo) item;
		// The icon is inflated without a parent; addItem gives it its layout params later.
		GLModelIconView icon = (GLModelIconView) inflater.inflate(R.layout.model_icon_state, null);
		GLModel3DView model = (GLModel3DView) icon.findViewById(R.id.model);
		model.setIconAlpha(1);
		model.setShortcut(shortcut);
		// The stored angle brings back a rotation that the rocker set earlier.
		icon.setRotationAngle(item.angle);
		((GLTextViewWrapper) icon.findViewById(R.id.app_name)).setText(shortcut.title);
		applyLabelStyle((GLTextViewWrapper) icon.findViewById(R.id.app_name));
		icon.setTag(item);
		icon.setOnClickListener(this);
		icon.setOnLongClickListener(this);
		return icon;
	}

	/**
	 * The animation of an item that is added to a screen: it grows from its centre.
	 */
	public Animation createAddAnimation() {
		// Grows the view from nothing to full size about its centre over 300 ms.
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Sets each shortcut view's icon and title again from its item, its label in the settings'
	 * style; the page indicator is the line or the dots that the settings name.
	 */
	public void refreshWorkspace() {
		if (dots != null) {
			// Only the merge-indicator value "1" selects the dots; any other value, including
			// null, selects the line indicator.
			boolean dotted = "1".equals(LauncherApplication.getPreferences().getCachedConfig()
					.getMergeIndicator());
			dots.setVisibility(dotted ? View.VISIBLE : View.GONE);
			indicator.setVisibility(dotted ? View.GONE : View.VISIBLE);
		}
		for (int i = 0, count = getChildCount(); i < count; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			for (int j = 0, n = layout.getChildCount(); j < n; j++) {
				GLView view = layout.getChildAt(j);
				// Only icon views tagged with a shortcut are refreshed; folders and widgets are
				// left as they are.
				if (view instanceof GLModelIconView && view.getTag() instanceof ShortcutInfo) {
					ShortcutInfo shortcut = (ShortcutInfo) view.getTag();
					((GLModel3DView) view.findViewById(R.id.model)).setShortcut(shortcut);
					((GLTextViewWrapper) view.findViewById(R.id.app_name)).setText(shortcut.title);
					applyLabelStyle((GLTextViewWrapper) view.findViewById(R.id.app_name));
				}
			}
		}
		invalidate();
	}

	/**
	 * A tapped view goes to the workspace's handler (which opens a folder's lid); a tap on an app
	 * icon launches its intent through the launcher, which records the launch, and a tapped folder
	 * opens in the folder dialog (layer 6), as a dock folder does. A GO widget that takes the
	 * activation (onActivate) shows full-screen over everything in the widget layer until Back.
	 */
	@Override
	public void onClick(GLView v) {
		// The handler message goes out for every tap, before the launch or open below, and even
		// when there is no host.
		handler.sendMessage(handler.obtainMessage(3, v));
		Object tag = v.getTag();
		LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		if (tag instanceof ShortcutInfo && host != null) {
			host.launchIntent(((ShortcutInfo) tag).launchIntent, v);
		} else if (v instanceof FolderViewContainer && host != null) {
			((UserFolderDialog) host.getViewAt(6)).show((FolderViewContainer) v, null);
		} else if (tag instanceof ItemInfo && ((ItemInfo) tag).itemType == 4 && host != null
				&& host.getGoWidgets().activate(((ItemInfo) tag).widgetId)) {
			if (widgetLayer == null) {
				widgetLayer = (GLWidgetLayer) addLayer(new GLWidgetLayer(getContext()));
			}
			// A view has only one parent, so the widget leaves its screen before the layer takes
			// it; hideWidget later puts it back through placeView.
			removeViewInternal(v);
			activeWidget = v;
			widgetLayer.showWidget(v);
		}
	}

	/**
	 * Back while a GO widget shows full-screen: it goes back to its place and is deactivated.
	 * Whether one showed.
	 */
	public boolean hideWidget() {
		if (activeWidget == null) {
			return false;
		}
		// placeView takes the view out of the widget layer itself, because the layer is not the
		// item's screen.
		widgetLayer.hideWidget();
		placeView(activeWidget, false);
		LauncherApplication.getInstance().getLauncherView().getGoWidgets()
				.deactivate(((ItemInfo) activeWidget.getTag()).widgetId);
		activeWidget = null;
		return true;
	}

	/**
	 * Puts the view at the cell (or left and top) of its item on the item's screen, where it
	 * shows; with animate it grows in.
	 */
	void placeView(GLView view, boolean animate) {
		ItemInfo item = (ItemInfo) view.getTag();
		CellLayout layout = (CellLayout) getChildAt(item.index);
		CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY,
				item.spanX, item.spanY, item.cellX < 0 ? item.left : -1,
				item.cellY < 0 ? item.top : -1, item.width, item.height);
		lp.needsUpdate = true;
		// A view held by another parent, such as the widget layer, the pile or another screen, is
		// moved; a view already on its screen only gets new params and a relayout.
		if (view.getGLParent() != layout) {
			removeViewInternal(view);
			layout.addView(view, lp);
		} else {
			view.setLayoutParams(lp);
			layout.requestLayout();
		}
		// Drags, rockers and the alignment frame hide views, so placing a view always shows it
		// again.
		view.setVisibility(View.VISIBLE);
		if (animate) {
			view.startAnimation(createAddAnimation());
		}
	}

	/**
	 * Takes the view off the screen that holds it.
	 */
	void removeViewInternal(GLView view) {
		// A null view, or one without a parent, is ignored.
		if (view != null && view.getGLParent() instanceof GLViewGroup) {
			((GLViewGroup) view.getGLParent()).removeView(view);
		}
	}

	/**
	 * The preview shows the screens as its thumbnails: the screens hide under it, and show again
	 * as it goes.
	 */
	public void setPreviewMode(Preview preview, boolean previewing) {
		setVisibility(previewing ? View.INVISIBLE : View.VISIBLE);
		preview.setVisibility(previewing ? View.VISIBLE : View.GONE);
	}

	/**
	 * The item, stored on its screen, shows there once the preview has closed; at once when it
	 * is not showing.
	 */
	public void addItemWhenPreviewReady(Preview preview, ItemInfo item) {
		// The item's screen, column and type are passed along with the item to the deferred add.
		preview.runWhenReady(new DeferredAddItem(this, item.index, item.cellX, item, item.itemType));
	}

	/**
	 * The stored item (data, of itemType) shows on the screen in column cellX of its cell; with
	 * animate it grows in.
	 */
	void addItemToScreen(int screen, int cellX, int left, int top, Object data, int itemType,
			boolean animate, Animation animation) {
		ItemInfo item = (ItemInfo) data;
		// The item is moved to the screen and column before addItem reads them; cellY stays as the
		// item had it.
		item.index = screen;
		item.cellX = cellX;
		addItem(item, animate, animation);
	}

	/**
	 * The event bus: 1108 {0} (the settings menu's screen editor) shows the preview, 1108 {1, tab}
	 * (its add and wallpaper tiles) the dock's edit panel on that tab; 1122 brings
	 * the wallpaper (a Drawable, or null for a live wallpaper, which shows through the translucent
	 * window), drawn behind the screens. 1129 brings the centre {x, y} of an item dragged over the
	 * current screen, in the drag layer's coordinates, which snaps to the centres of the items near
	 * it ({-1, -1}: the drag left the screens). 6005 {name, id} renames an item. 6012 {folder}
	 * deletes a folder that closed empty.
	 */
	@Override
	public boolean handleEvent(Object sender, int msgId, int param, Object... args) {
		// Integer.valueOf(0).equals gives false when args[0] is null or not an Integer, so odd
		// payloads fall through.
		if (msgId == 1108 && args.length == 1 && Integer.valueOf(0).equals(args[0])) {
			LauncherApplication.dispatchEvent(3, this, 4007, 0, (Object) null);
			return true;
		}
		if (msgId == 1108 && args.length == 2 && Integer.valueOf(1).equals(args[0])) {
			LauncherApplication.dispatchEvent(5, this, 2006, 0, args[1]);
			return true;
		}
		if (msgId == 1129) {
			// The snapped centre is written back into the same array, so the sender reads the
			// result from its own argument.
			int[] xy = (int[]) args[0];
			CellLayout page = (CellLayout) getChildAt(getCurrentScreen());
			if (xy[0] < 0) {
				onDragExit(null, -1, -1, 0, 0, null, null);
			} else if (page != null) {
				// Converts drag-layer coordinates to the page's coordinates. Example: on screen 2
				// of width 720, scrollX and the page's left are both 1440, so with the workspace
				// at left 0 the offset is 0. Vertically there is no scroll.
				int left = getLeft() - getScrollX() + page.getLeft();
				int top = getTop() + page.getTop();
				int[] snapped = page.snapToNearest(draggingView,
						new int[] { xy[0] - left, xy[1] - top });
				// The snapped point goes back into drag-layer coordinates by adding the same
				// offsets.
				xy[0] = snapped[0] + left;
				xy[1] = snapped[1] + top;
			}
			return true;
		}
		if (msgId == 6005) {
			// The id arrives boxed as a Long and is unboxed for rename.
			rename((String) args[0], (Long) args[1]);
			return true;
		}
		if (msgId == 6012) {
			GLView folder = (GLView) args[0];
			// The folder's row is deleted before its view is taken off the screen.
			itemPlacer.deleteItem((ItemInfo) folder.getTag());
			removeViewInternal(folder);
			return true;
		}
		if (msgId == 1122) {
			Drawable wallpaper = (Drawable) args[0];
			// A wallpaper that is not a bitmap leaves wallpaperBitmap null. Clearing blurDrawable
			// makes the next blur start from the new wallpaper.
			wallpaperBitmap = wallpaper instanceof BitmapDrawable
					? ((BitmapDrawable) wallpaper).getBitmap() : null;
			blurDrawable = null;
			setBackgroundDrawable(wallpaper);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Multi-selection: the workspace is its container 1 and hears of its items

	/**
	 * The selected apps leave these screens (their views and rows), the selection ends; returns
	 * their items.
	 */
	private ArrayList takeSelection() {
		ArrayList apps = new ArrayList();
		// Each view's tag is collected before its row is deleted and the view is detached. cleanup
		// runs last, after the manager's views have been read.
		for (Object view : getMultiSelectManager().getViews()) {
			apps.add(((GLView) view).getTag());
			itemPlacer.deleteItem((ItemInfo) ((GLView) view).getTag());
			removeViewInternal((GLView) view);
		}
		getMultiSelectManager().cleanup();
		return apps;
	}

	/**
	 * The pile (view) dropped at cell {cellX, cellY} of the current screen: the selected apps go
	 * there, the first at that cell and the others at the first free cells, stored (those with no
	 * room stay where they were), with animate growing in; the pile goes and with dissolve the
	 * selection ends. The drag view, its source and copy (false: the apps move) are as the drop
	 * had them.
	 */
	void dropDragView(final GLView view, DragView dragView, final int cellX, final int cellY,
			final boolean animate, final boolean dissolve, DropListener source, boolean copy) {
		// Called as the pile is laid out: the screens change after that layout.
		post(new Runnable() {
			@Override
			public void run() {
				// The pile view goes first, so only the selected apps stay on the screen.
				removeViewInternal(view);
				int screen = getCurrentScreen();
				int[] cell = { cellX, cellY };
				for (Object selected : getMultiSelectManager().getViews()) {
					GLView app = (GLView) selected;
					ItemInfo item = (ItemInfo) app.getTag();
					// cell becomes null when the screen has no free cell left; from then on the
					// apps are not moved in the store, but their views are still placed from their
					// items.
					if (cell != null) {
						itemPlacer.moveItem(item, screen, cell[0], cell[1], item.spanX, item.spanY);
					}
					((GLModel3DMultiView) app.findViewById(R.id.multmodel)).setSelectedIndex(-1);
					placeView(app, animate);
					// The next app's cell is looked up after this app has been placed.
					cell = findFreeCell(screen);
				}
				if (dissolve) {
					getMultiSelectManager().cleanup();
				}
			}
		});
	}

	/**
	 * The pile of the selected apps, a model of each, takes the anchor's cell: it shows where the
	 * anchor is and bounces (message 1) before it goes to the anchor's page. It stands for the
	 * selection (itemType 6, not stored) and drags as one item.
	 */
	@Override
	public void addItemsToGather(ArrayList views, GLView anchor, MultiGatherView gather) {
		// The pile copies the anchor's screen, cell, spans and position, so it stands and drops
		// where the anchor was.
		ItemInfo at = (ItemInfo) anchor.getTag();
		ShortcutInfo pile = new ShortcutInfo();
		pile.itemId = -1;
		// Type 6 is how acceptDrop, dropOnItem and onItemClick recognise the pile.
		pile.itemType = 6;
		pile.index = at.index;
		pile.screenId = at.screenId;
		pile.cellX = at.cellX;
		pile.cellY = at.cellY;
		pile.spanX = at.spanX;
		pile.spanY = at.spanY;
		pile.left = at.left;
		pile.top = at.top;
		gather.setTag(pile);
		gather.setOnLongClickListener(this);
		for (Object view : views) {
			// One small model per selected app goes into the pile.
			GLModel3DView model = new GLModel3DView(getContext(), 1);
			model.setShortcut((ShortcutInfo) ((GLView) view).getTag());
			gather.addView(model);
		}
		gather.showWithSize(anchor.getLeft(), anchor.getTop(), anchor.getWidth(),
				anchor.getHeight());
		gatherPending = true;
		gatherAnimated = true;
		gatherActive = true;
		handler.sendMessage(handler.obtainMessage(1, gather));
	}

	/**
	 * The anchor takes its place back from the pile.
	 */
	@Override
	public void addToGather(GLView view, MultiGatherView gather, boolean dismissing) {
		removeViewInternal(gather);
	}

	/**
	 * The selected apps fly back from the pile to their cells.
	 */
	@Override
	public void addItems(ArrayList views, GLView gather) {
		// The pile's origin is recorded before the apps fly back from it.
		getMultiSelectManager().captureOrigin(gather);
		getMultiSelectManager().gather();
	}

	/**
	 * A selected app's copy flies to the pile (state 1) while its view hides; back in its place,
	 * its view shows again, no longer marked.
	 */
	@Override
	public void onItemSelected(GLView view, int state) {
		// State 1 hides the view; any other state shows it again.
		view.setVisibility(state == 1 ? View.INVISIBLE : View.VISIBLE);
		if (state != 1) {
			((GLModel3DMultiView) view.findViewById(R.id.multmodel)).setSelectedIndex(-1);
		}
	}

	@Override
	public void onItemRemoved(GLView view) {
	}

	@Override
	public void onCleared() {
	}

	// ---------------------------------------------------------------------------------------------
	// Drag and drop

	/**
	 * A long-pressed item view drags; it hides until the drag ends.
	 */
	@Override
	public boolean accept(GLView view) {
		DragController controller = LauncherApplication.getInstance().getLauncherView()
				.getDragController();
		// dragging is checked first, so a second long press during a drag starts nothing; a
		// refusal from startDrag also leaves this state untouched.
		if (dragging || !controller.startDrag(view, this, view.getTag(), 0, new float[4])) {
			return false;
		}
		// draggingView is set only after startDrag has accepted the view.
		draggingView = view;
		dragging = true;
		return true;
	}

	/**
	 * The cell {cellX, cellY} of the current screen, in its quarter steps, where an item of the
	 * spans centred at x, y (in the drag layer) lands; null when it would cover another item.
	 */
	private int[] findDropCell(int x, int y, int spanX, int spanY) {
		CellLayout page = (CellLayout) getChildAt(getCurrentScreen());
		ScreenSettings settings = getSettings();
		// Counts in quarter steps: 4 settings columns give 16 cells.
		int countX = settings.getColumnNum() * 4;
		int countY = settings.getRowNum() * 4;
		// Cell sizes are rounded: 720 px over 16 cells gives 45 px.
		int cellWidth = Math.round(page.getAvailableWidth() / (float) countX);
		int cellHeight = Math.round(page.getAvailableHeight() / (float) countY);
		// Moves x and y from the drag layer into the page's cell area, without its padding.
		x -= getLeft() - getScrollX() + page.getLeft() + page.getCellPaddingLeft();
		y -= getTop() + page.getTop() + page.getCellPaddingTop();
		// The item's first cell is its centre in cells minus half its span, rounded and clamped so
		// the span fits. Example: x 400, cellWidth 45 and spanX 8 give 8.89 - 4 = 4.89, which
		// rounds to 5; the clamp range is 0 to 8.
		int cellX = Math.max(0, Math.min(countX - spanX,
				Math.round(x / (float) cellWidth - spanX / 2f)));
		int cellY = Math.max(0, Math.min(countY - spanY,
				Math.round(y / (float) cellHeight - spanY / 2f)));
		Rect area = new Rect(page.getCellPaddingLeft() + cellX * cellWidth,
				page.getCellPaddingTop() + cellY * cellHeight,
				page.getCellPaddingLeft() + (cellX + spanX) * cellWidth,
				page.getCellPaddingTop() + (cellY + spanY) * cellHeight);
		for (int i = 0, count = page.getChildCount(); i < count; i++) {
			GLView child = page.getChildAt(i);
			// The dragged view is skipped, so an item can drop back over its own place.
			if (child != draggingView && Rect.intersects(area, new Rect(child.getLeft(),
					child.getTop(), child.getRight(), child.getBottom()))) {
				return null;
			}
		}
		return new int[] { cellX, cellY };
	}

	/**
	 * An item of these screens, an app from another layer or a GO widget's style from the dock's
	 * widget page drops on free cells of the current screen; an app also on an app icon or a
	 * folder there.
	 */
	@Override
	public boolean acceptDrop(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if (source == this && LauncherApplication.getInstance().getLauncherView()
				.getDragController().isHeld()) {
			// A long press let go where it was pressed moves nothing; its menu opens.
			return false;
		}
		// A widget style's size is in settings cells, so it is multiplied by 4 for the
		// quarter-step grid.
		if (dragInfo instanceof WidgetConfig) {
			WidgetConfig style = (WidgetConfig) dragInfo;
			dropCell = findDropCell(x - xOffset, y - yOffset, style.widthCells * 4,
					style.heightCells * 4);
		} else {
			// A drag from another layer gets a cell only when it carries a shortcut; anything else
			// leaves dropCell null.
			dropCell = source == this || dragInfo instanceof ShortcutInfo ? findDropCell(
					x - xOffset, y - yOffset, ((ItemInfo) dragInfo).spanX,
					((ItemInfo) dragInfo).spanY) : null;
		}
		// Only when no free cell was found, and the item is an app (type 1) or the pile (type 6),
		// does the drop look for an icon or folder under it.
		dropOn = dropCell == null && dragInfo instanceof ShortcutInfo
				&& (((ItemInfo) dragInfo).itemType == 1 || ((ItemInfo) dragInfo).itemType == 6)
				? findItemViewAt(x - xOffset, y - yOffset) : null;
		// Both results stay in fields for onDrop, which relies on acceptDrop having run for the
		// same drop.
		return dropCell != null || dropOn != null;
	}

	/**
	 * The app icon or folder of the current screen under x, y (in the drag layer), other than
	 * the dragged view; null when there is none.
	 */
	private GLView findItemViewAt(int x, int y) {
		CellLayout page = (CellLayout) getChildAt(getCurrentScreen());
		// The padding is not removed here, because the children's bounds are already in the page's
		// coordinates.
		x -= getLeft() - getScrollX() + page.getLeft();
		y -= getTop() + page.getTop();
		// The scan runs from the last child down, so the topmost view wins where views overlap.
		for (int i = page.getChildCount() - 1; i >= 0; i--) {
			GLView child = page.getChildAt(i);
			if (child != draggingView && child.isVisible() && (child instanceof FolderViewContainer
					|| child.getTag() instanceof ShortcutInfo) && x >= child.getLeft()
					&& x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The app dropped on an app icon makes a folder of the two at the icon's cell; dropped on a
	 * folder it flies in and joins it (the folder ends the drag). Both are stored; an app of these
	 * screens leaves them. The pile of the multi-selection does the same with its apps.
	 */
	private void dropOnItem(DropListener source, DragView dragView, ShortcutInfo app) {
		ArrayList apps = new ArrayList();
		// For the pile, its view goes and the selected apps are taken off their screens as the
		// apps to move.
		if (app.itemType == 6) {
			removeViewInternal(draggingView);
			draggingView = null;
			apps = takeSelection();
		} else if (source == this) {
			itemPlacer.deleteItem(app);
			removeViewInternal(draggingView);
			draggingView = null;
			apps.add(app);
		} else {
			// An app from another layer is copied with id -1, so the source keeps its own item.
			app = new ShortcutInfo(app);
			app.itemId = -1;
			apps.add(app);
		}
		if (dropOn instanceof FolderViewContainer) {
			LauncherApplication.getInstance().getLauncherView().getDragController()
					.setDeferred(true);
			if (apps.size() == 1) {
				((FolderViewContainer) dropOn).dropItem(dragView, (ShortcutInfo) apps.get(0));
			} else {
				// Opened, the folder takes them all in.
				((FolderViewContainer) dropOn).expand();
				((FolderViewContainer) dropOn).dropItems(dragView, apps);
			}
			return;
		}
		// Otherwise dropOn is an app icon. Its row and view go, and it becomes the folder's first
		// app, at its own cell and spans.
		ShortcutInfo target = (ShortcutInfo) dropOn.getTag();
		itemPlacer.deleteItem(target);
		removeViewInternal(dropOn);
		apps.add(0, target);
		addFolder(getCurrentScreen(), target.cellX, target.cellY, target.spanX, target.spanY,
				apps);
	}

	/**
	 * A new folder of the apps at the cell of the screen, stored with them.
	 */
	private void addFolder(int screen, int cellX, int cellY, int spanX, int spanY,
			ArrayList apps) {
		UserFolderInfo folder = new UserFolderInfo();
		// A new folder always gets the default folder name.
		folder.title = getContext().getString(R.string.folder_name);
		folder.spanX = spanX;
		folder.spanY = spanY;
		// The apps join only once the store has accepted the folder, and they are stored under its
		// itemId.
		if (itemPlacer.addItemToScreen(folder, screen, cellX, cellY)) {
			folder.contents.addAll(apps);
			itemPlacer.addItemsToFolder(folder.contents, folder.itemId);
			addItem(folder, false, null);
		}
	}

	/**
	 * The item moves to the cell (FinishDragRunnable stores it and places its view); an app
	 * from another layer is added there as a copy of its own, stored. An app dropped on an app
	 * icon or a folder goes to dropOnItem.
	 */
	@Override
	public boolean onDrop(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DragLocation location) {
		if (source != this && dragInfo instanceof ShortcutInfo) {
			// As on the dock: an app from another layer belongs to no folder any more, so the
			// folder it came from lets it go when it hears of the drop (1107).
			((ShortcutInfo) dragInfo).refId = -1;
		}
		// A drop on an icon or folder wins over a free cell; acceptDrop only sets dropOn when
		// there was no cell.
		if (dropOn != null) {
			dropOnItem(source, dragView, (ShortcutInfo) dragInfo);
		} else if (source == this) {
			// acceptDrop returned true with no dropOn, so dropCell is set here. The item's screen
			// and cells change now, and the posted FinishDragRunnable does the rest.
			ItemInfo item = (ItemInfo) dragInfo;
			item.index = getCurrentScreen();
			item.cellX = dropCell[0];
			item.cellY = dropCell[1];
			post(new FinishDragRunnable(this));
			if (draggingView instanceof MultiGatherView) {
				// Laid out at the drop, the pile hands its apps to the cells there.
				((MultiGatherView) draggingView).setListener(new WorkspaceAddDragViewCallback(this,
						(MultiGatherView) draggingView, draggingView, dragView, dropCell[0],
						dropCell[1], true));
			}
		} else if (dragInfo instanceof WidgetConfig) {
			addGoWidget((WidgetConfig) dragInfo, dropCell[0], dropCell[1]);
		} else {
			// An app from another layer is copied to the current screen at the drop cell, with
			// left and top -1.
			addItem(-1, -1, dropCell[0], dropCell[1], dragInfo, -1, false, null);
		}
		return true;
	}

	/**
	 * The popup menu of an item's kind opens around its view: 0 an app, 3 the pile of the
	 * multi-selection, 4 a folder, 6 a widget.
	 */
	void showItemMenu(GLView view) {
		// The pile is checked first, because its tag is also a ShortcutInfo, of type 6.
		int type = view instanceof MultiGatherView ? 3 : view.getTag() instanceof UserFolderInfo ? 4
				: ((ItemInfo) view.getTag()).itemType == 4 ? 6 : 0;
		PopupMenuHelper.show(getContext(), view, null, type, this, false);
	}

	/**
	 * A pick in an item's popup menu, the anchor its view: 102 renames the item in
	 * RenameDialogActivity, whose name comes back as 6005; 103 deletes it (the pile: its apps; a
	 * widget also from its code or app widget host); 106 and 112, a GO widget's theme and
	 * settings, go to the launcher (LauncherActivity.onWidgetMenuItem); 114 edits a widget's size
	 * and place in the resize frame (WidgetZoomLayer, stored as it closes); 115 marks it for the
	 * multi-selection, whose apps gather into a pile at it; of the pile's menu 117 puts them back
	 * at once, 118 flies them back, 119 makes a folder of them at the pile's cell; 120 lays the
	 * app icons
	 * of its screen out in the alignment frame (AutoLayoutLayer; OK stores their places); 121
	 * opens the rocker over the icon (it turns and moves it, stored as it closes); 122 turns it
	 * back upright.
	 */
	@Override
	public void onItemClick(int action, Object anchor) {
		GLView view = (GLView) anchor;
		ItemInfo item = (ItemInfo) view.getTag();
		switch (action) {
		case 102:
			// viewid 1 is the id the constructor gave this view; the dialog gets the item's
			// current title and id.
			getContext().startActivity(new Intent(getContext(), RenameDialogActivity.class)
					.putExtra("viewid", 1).putExtra("imessageid", 6005)
					.putExtra("rename", item.title).putExtra("id", item.itemId));
			break;
		case 103:
			removeViewInternal(view);
			itemPlacer.deleteItem(item);
			// For the pile, the selected apps lose their rows and views as well.
			if (view instanceof MultiGatherView) {
				takeSelection();
			}
			// A widget is also passed to the activity with the same action.
			if (item.itemType == 4) {
				((LauncherActivity) getContext()).onWidgetMenuItem(action, item);
			}
			break;
		case 106:
		case 112:
			((LauncherActivity) getContext()).onWidgetMenuItem(action, item);
			break;
		case 114:
			// The resize layer is made once and then reused.
			if (zoom == null) {
				zoom = (WidgetZoomLayer) addLayer(new WidgetZoomLayer(getContext()));
			}
			zoom.startZoom(view);
			break;
		case 115:
			MultiSelectManager selection = getMultiSelectManager();
			// A view that is already selected is ignored.
			if (!selection.containsView(view)) {
				selection.setListener(this);
				// Any old pile view is removed before the group is shown again with the new view.
				removeViewInternal(selection.getGatherView());
				selection.addView(view);
				((GLModel3DMultiView) view.findViewById(R.id.multmodel)).setSelectedIndex(1);
				selection.showGroup(view);
			}
			break;
		case 117:
			// The views go back to their places before the selection is ended.
			getMultiSelectManager().resetViews();
			getMultiSelectManager().cleanup();
			break;
		case 118:
			getMultiSelectManager().gatherInto(view);
			break;
		case 119:
			removeViewInternal(view);
			// takeSelection runs before addFolder, since it is an argument, and the folder takes
			// the pile's cell and spans.
			addFolder(item.index, item.cellX, item.cellY, item.spanX, item.spanY, takeSelection());
			break;
		case 120:
			// Every icon on the screen is hidden and handed to the alignment frame, which starts
			// at the picked view's position.
			ArrayList<GLView> icons = new ArrayList<GLView>();
			CellLayout page = (CellLayout) getChildAt(item.index);
			for (int i = 0; i < page.getChildCount(); i++) {
				if (page.getChildAt(i) instanceof GLModelIconView) {
					icons.add(page.getChildAt(i));
					page.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
			if (alignment == null) {
				alignment = (AutoLayoutLayer) addLayer(new AutoLayoutLayer(getContext()));
			}
			alignment.show(icons, 0, view.getLeft(), view.getTop());
			break;
		case 121:
			// The view's current position is recorded in its item before the rocker hides it.
			item.left = view.getLeft();
			item.top = view.getTop();
			view.setVisibility(View.INVISIBLE);
			if (rockers == null) {
				rockers = (RockerContainer) addLayer(new RockerContainer(getContext()));
			}
			// The rocker is centred on the view's centre, in the view's parent coordinates.
			Rocker rocker = new Rocker(getContext(), view, new int[] {
					view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2 },
					rockers);
			rockers.addView(rocker);
			rockers.setVisibility(View.VISIBLE);
			rocker.fadeIn();
			break;
		case 122:
			// The angle is reset on the item, on the view and in the store.
			item.angle = 0;
			((GLModelIconView) view).setRotationAngle(0);
			itemPlacer.updateItem(item);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a layer over the screens (the rockers', the alignment frame's, the widgets') to the
	 * launcher.
	 */
	private GLView addLayer(GLView layer) {
		// Each layer fills the launcher's top container.
		LauncherApplication.getInstance().getLauncherView().getTopContainer().addView(layer,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return layer;
	}

	/**
	 * The item of the id takes the new name, on its view and in launcher.db.
	 */
	private void rename(String name, long id) {
		// Every item on every screen is checked, so all views whose item has the id are renamed.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			for (int j = 0, n = layout.getChildCount(); j < n; j++) {
				GLView view = layout.getChildAt(j);
				ItemInfo item = (ItemInfo) view.getTag();
				if (item != null && item.itemId == id) {
					item.title = name;
					// Folders carry their own title; other views show the name in their app_name
					// child.
					if (view instanceof FolderViewContainer) {
						((FolderViewContainer) view).setTitle(name);
					} else {
						((GLTextViewWrapper) view.findViewById(R.id.app_name)).setText(name);
					}
					itemPlacer.updateItem(item);
				}
			}
		}
	}

	/**
	 * The drag of an item of these screens is over: taken by another layer (the dock, the delete
	 * zone), it leaves the screens and launcher.db; not dropped, its view flies back to its
	 * place, where it shows again. Let go where it was pressed, its popup menu opens. The pile's
	 * apps go with it into the delete zone.
	 */
	@Override
	public void onDragDone(Object target, Object dragInfo, boolean accepted,
			DragLocation location) {
		// dragging is cleared first, so a new drag can start even while the posted steps below are
		// still pending.
		dragging = false;
		// The view is kept locally because draggingView may be cleared below, and the posted menu
		// still needs it.
		final GLView view = draggingView;
		boolean held = LauncherApplication.getInstance().getLauncherView().getDragController()
				.isHeld();
		// Taken by another layer: the row is deleted and the view is cleared in a posted step. A
		// drop on these screens is handled by onDrop's posted FinishDragRunnable instead.
		if (accepted && target != this) {
			itemPlacer.deleteItem((ItemInfo) dragInfo);
			post(new ClearDragViewRunnable(this));
			if (view instanceof MultiGatherView && target instanceof DeleteZone) {
				takeSelection();
			} else if (view instanceof MultiGatherView) {
				// The dock took copies of the pile's apps: they come back here.
				getMultiSelectManager().resetViews();
				getMultiSelectManager().cleanup();
			}
		} else if (!accepted && draggingView != null) {
			// Unless it was a held press, location gets the view's place in the top container, so
			// the drag view flies back there.
			if (!held) {
				int[] xy = new int[2];
				LauncherApplication.getInstance().getLauncherView().getTopContainer()
						.locateView(draggingView, xy);
				location.setLocation(xy[0], xy[1]);
				location.setIndex(300);
			}
			draggingView = null;
		}
		// The menu opens in a posted step, after the drag has fully ended.
		if (held && view != null) {
			post(new Runnable() {
				@Override
				public void run() {
					showItemMenu(view);
				}
			});
		}
	}

	@Override
	public void onDragEnter(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragMove(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	/**
	 * The snap guides of the screens go.
	 */
	@Override
	public void onDragExit(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// Every screen is cleared, not only the current one; handleEvent also calls this with
		// nulls when a drag leaves the screens.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			((CellLayout) getChildAt(i)).setDragTarget(false, null);
		}
		invalidate();
	}

	/**
	 * The layer of the drag controller: 1.
	 */
	@Override
	public int getPosition() {
		return 1;
	}

	@Override
	public void setLayerId(int layer) {
	}

	/**
	 * A drag that stays at an edge scrolls to the screen beyond it.
	 */
	@Override
	public void onLeftScrollTick() {
		gotoScreen(getCurrentScreen() - 1);
	}

	@Override
	public void onRightScrollTick() {
		gotoScreen(getCurrentScreen() + 1);
	}

	@Override
	public void onLeftZoneEnter() {
	}

	@Override
	public void onRightZoneEnter() {
	}

	@Override
	public void onZoneExit() {
	}

	@Override
	public void onScrollZoneChanged(int zone) {
	}

	/**
	 * The edge zones of the screen.
	 */
	@Override
	public Rect getScrollBounds() {
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Layout and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// Every screen is measured at exactly the workspace's own size.
		int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		for (int i = 0, count = getChildCount(); i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Screen i lies i widths to the right; the scroll position is this view's scroll.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			// Example: with a width of 720, screen 2 lies from 1440 to 2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// The scroller gets the screen size on every layout, so a size change reaches it.
		scroller.setScreenSize(width, height);
	}

	@Override
	public void computeScroll() {
		scroller.invalidateScroll();
	}

	/**
	 * The effector draws the visible screens at their place; the canvas comes scrolled by this
	 * view's scroll, which the effector's own offsets replace.
	 */
	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		// The alpha is saved and restored, so the drawer fade does not leak into later drawing.
		int alpha = canvas.getAlpha();
		// An offset of 0 leaves the alpha as it was; the larger the offset, the fainter the
		// screens.
		canvas.multiplyAlpha(255 - drawerOffset);
		// The translation cancels this view's scroll while the scroller draws, and the line after
		// the draw undoes it.
		canvas.translateFlipY(getScrollX(), 0);
		scroller.onDraw(canvas);
		canvas.translateFlipY(-getScrollX(), 0);
		canvas.setAlpha(alpha);
	}

	/**
	 * The app drawer (view) opens: where the individual settings turn the blurred background on,
	 * the wallpaper blurred on its own thread (BackgroundBlurThread) shows behind it; it closes:
	 * its own background comes back.
	 */
	public void setBlurredBackground(GLView view, boolean show) {
		if (show && LauncherApplication.getPreferences().getCachedConfig().isFuzzyBackground()) {
			// The view is kept so that closing the drawer can restore its background.
			backgroundView = view;
			new BackgroundBlurThread(this).start();
		} else if (!show && backgroundView != null) {
			// savedBackground holds what the view showed before the blur.
			backgroundView.setBackground(savedBackground, false);
			backgroundView = null;
		}
	}

	/**
	 * The app drawer's open and close animation fades the screens by offset (0 to 255).
	 */
	public void setOffset(int offset) {
		drawerOffset = offset;
		invalidate();
	}

	/**
	 * Ends the app drawer's animation of the screens; they draw as before it.
	 */
	public void finishAnimation() {
		clearAnimation();
		// Setting the offset back to 0 restores full alpha in dispatchDraw.
		drawerOffset = 0;
		invalidate();
	}

	@Override
	public void drawScreen(GlCanvas canvas, int screen) {
		GLView page = getChildAt(screen);
		if (page != null) {
			// Shifting by the page's left draws the page at the origin, where the effector
			// positions it.
			canvas.translateFlipY(-page.getLeft(), 0);
			drawChild(canvas, page, getDrawingTime());
			canvas.translateFlipY(page.getLeft(), 0);
		}
	}

	@Override
	public void drawScreen(GlCanvas canvas, int screen, int offset) {
		// The offset is ignored, so every screen draws at its own place.
		drawScreen(canvas, screen);
	}

	// ---------------------------------------------------------------------------------------------
	// Scrolling

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The scroller decides whether a swipe takes the gesture away from the children.
		return scroller.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scroller.onTouchEvent(ev);
		// Always consumes the event, so the rest of the gesture keeps coming here.
		return true;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	@Override
	public void onScrollStart() {
	}

	/**
	 * The size and, when chosen, the custom colour of the labels in the settings.
	 */
	private static void applyLabelStyle(GLTextViewWrapper label) {
		FontSettings fonts = LauncherApplication.getPreferences().getCachedConfig();
		label.setTextSize(fonts.getFontSize());
		// The flag named isBold selects the custom label colour here; otherwise the label is
		// white.
		label.setTextColor(fonts.isBold() ? fonts.getLabelColor() : Color.WHITE);
	}

	@Override
	public void onScrollChanged(int scroll, int oldScroll) {
		// The view's own scroll follows the scroller, and dispatchDraw cancels it again while
		// drawing.
		scrollTo(scroll, 0);
		int range = scroller.getScreenWidth() * getChildCount();
		if (indicator != null && range > 0) {
			// The long product avoids int overflow. Example: scroll 1440, indicator width 300 and
			// a range of 2880 give an offset of 150.
			indicator.setOffset((int) ((long) scroll * indicator.getWidth() / range));
		}
	}

	/**
	 * The GO widgets of the screen that shows enter, the others leave.
	 */
	@Override
	public void onScreenChanged(int screen, int screenCount) {
		LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		if (host != null) {
			// Without a host nothing is told; with one, the GO widget manager learns the new
			// screen.
			host.getGoWidgets().onScreenChanged(screen);
		}
	}

	@Override
	public void onScrollFinish(int currentScreen) {
		if (indicator != null) {
			indicator.setPosition(currentScreen);
		}
		if (dots != null) {
			dots.setCurrent(currentScreen);
		}
	}

	@Override
	public void onPageSelected(int page) {
		gotoScreen(page);
	}

	/**
	 * percent (0 to 100) of the indicator's width picks the screen under it.
	 */
	@Override
	public void onScroll(float percent) {
		int count = getChildCount();
		// Example: with 5 screens, 50 percent picks screen 2, and 100 percent gives 5, which is
		// clamped to 4.
		gotoScreen(Math.min(count - 1, (int) (percent * count / 100)));
	}
}
