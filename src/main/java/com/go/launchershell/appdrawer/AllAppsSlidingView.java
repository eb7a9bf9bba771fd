/*
 * Drives the drawer's paged app grid. Taps open items through the LauncherHost in launcherRef, and
 * long presses start drags through the DragController. onDragOver, onDrop and onDragExit decide
 * between dropping onto an item, which makes or fills a folder, and ExtrusionGridView's reorder.
 * Multi-selection plugs in through MultiSelectManager, which holds this grid as container 2 and
 * whose menu picks act through MenuActionListener. Most layout changes only set dataChanged and
 * request a layout, so the grid rebinds on the next pass. state gates taps and long presses: drags
 * set 3, gather mode 2 and a gather animation 1, while drag end, resume and removals set 0 again.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.OnItemClickListener;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.gather.FolderItemListener;
import com.go.launchershell.appdrawer.gather.GatherStateListener;
import com.go.launchershell.appdrawer.menu.AppdrawerMenuContainer;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.folder.FolderDataManager;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.indicator.OnIndicatorListener;
import com.go.launchershell.multiselect.MultiGatherView;
import com.go.launchershell.multiselect.MultiSelectContainer;
import com.go.launchershell.multiselect.MultiSelectListener;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.popupmenu.ItemClickListener;
import com.go.launchershell.popupmenu.PopupMenuHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The drawer's paged grid of apps and folders (layer 2 as a drop and multi-select container). A
 * tap opens the item, a long press drags it and the grid reorders around it (ExtrusionGridView);
 * the drag, gather and remove animations are steps of AllAppsHandler. state is 0 while idle; the
 * drawer queues data changes while it is not.
 */
public class AllAppsSlidingView extends ExtrusionGridView implements DragScrollCallback,
		MultiSelectContainer, ViewReadyCallback, OnIndicatorListener, OnItemClickListener,
		ItemClickListener, MenuCallback, GLViewFilter {

	/**
	 * The delayed message codes sent from here are read only by AllAppsHandler, which runs the
	 * animation steps.
	 */
	final AllAppsHandler handler = new AllAppsHandler(this);
	/**
	 * Scales the open animation's depth: 100 dp becomes 100 * density pixels.
	 */
	final float density;

	/**
	 * Only 0 lets taps and long presses through; see the overview for the other values set here.
	 */
	int state;
	/** 0 flat grid, 1 the tilted 3D panel of the preview mode. */
	int mode;
	/**
	 * columns and rows are copied from columnCount and rowCount on each layout, and hold 4 only
	 * until the first one.
	 */
	int columns = 4;
	int rows = 4;
	/**
	 * Set by page requests and onScreenChanged; onScroll compares against it so it does not
	 * restart a scroll to the same page.
	 */
	int currentPage;
	int currentIndex;
	int folderIndex;
	int gatherCount;
	/**
	 * -1 at the left edge, 1 at the right, 0 outside both, set by the DragScrollCallback methods
	 * at the end.
	 */
	int scrollDirection;
	int finishedAnimationCount;
	int runningAnimationCount;
	int maskAlpha;
	int iconX;
	int iconY;
	boolean pendingDrop;
	boolean skipDrop;
	boolean isDocking;
	boolean spinning;
	boolean folderAnimating;
	/** The drag's start: x, y, depth and drag mode (DragView.startDrag). */
	float[] dragOffsets = new float[4];

	DragController dragController;
	MultiSelectManager multiSelectManager;
	GatherStateListener allAppsListener;
	Appdrawer appdrawerCallback;
	FolderItemListener folderItemListener;
	/**
	 * setLauncherRef stores the same reference in both fields; launcherRef is cast to LauncherHost
	 * when used.
	 */
	WeakReference launcherRef;
	WeakReference activityRef;
	GLView floatingView;
	MultiGatherView gatherView;
	RandomSpinAnimationFactory spinAnimationFactory = animFactory;
	final DockEffect effectHelper = new DockEffect();

	private AppdrawerMenuContainer menuContainer;
	private FolderViewContainer openFolder;
	private boolean locked;
	private boolean pendingRefresh;
	/**
	 * Starts true because no folder is open; closing a folder also clears openFolder.
	 */
	private boolean folderClosed = true;
	private boolean dragEnabled = true;
	private boolean numberVisible;
	private boolean verticalSliding;
	/**
	 * True from a down event through its moves, so isScrolling can tell a fling from a finger
	 * drag.
	 */
	private boolean touching;
	/** The item that the dragged app is held over (itemAt), or -1. */
	private int dropOnIndex = -1;
	/** A drop on an item, until the exit that follows it. */
	private boolean droppedOnItem;
	/** The item menus' picks for the multi-selection. */
	private final MenuActionListener menuActions;
	/** The app view that was long-pressed last. */
	private GLView pressedView;
	/** The apps making room for the dragged one where it is held (onDragOver). */
	private Runnable reorder;
	/**
	 * Takes up to five values from setCameraParams: longer input is cut, and shorter input leaves
	 * the other values as they were.
	 */
	private float[] cameraParams = new float[5];
	private int tiltAngle;
	private AnimationTransform previewMatrix;
	private AnimationTransform gridMatrix;
	private final Rect scrollBounds = new Rect();

	public AllAppsSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setOnItemClickListener(this);
		// Built before any layout, so the listener gets the initial 4 by 4 grid.
		menuActions = new MenuActionListener(context, columns, rows);
	}

	/**
	 * The touch point of the docking effect (state 6).
	 */
	static final class DockEffect {
		int touchX;
		int touchY;

		void setTouchX(int x) {
			touchX = x;
		}

		void setTouchY(int y) {
			touchY = y;
		}
	}

	public void setLauncherRef(WeakReference ref) {
		launcherRef = ref;
		activityRef = ref;
	}

	public void setGatherStateListener(GatherStateListener l) {
		allAppsListener = l;
		// The gather listener also becomes the drop target. When it is an Appdrawer it is also the
		// indicator and drag callback, which many calls below skip when null.
		setDropTarget(l);
		if (l instanceof Appdrawer) {
			appdrawerCallback = (Appdrawer) l;
		}
	}

	public void setFolderItemListener(FolderItemListener l) {
		folderItemListener = l;
	}

	@Override
	public void setDragController(DragController controller) {
		// The base grid is given the controller first, so both use the same one.
		super.setDragController(controller);
		dragController = controller;
	}

	public void setMultiSelectManager(MultiSelectManager manager) {
		multiSelectManager = manager;
		// The manager holds this grid as container 2, matching getPosition.
		manager.addContainer(this, 2);
		menuActions.setActions(manager, this);
	}

	public void setMenuContainer(AppdrawerMenuContainer menu) {
		menuContainer = menu;
	}

	/**
	 * A tap on a shortcut launches it through the host (which records the launch); a tapped
	 * folder opens in the folder dialog (layer 6).
	 */
	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		// Taps are ignored unless the grid is idle and unlocked, and also when the host is missing
		// or has been collected.
		if (state != 0 || locked) {
			return;
		}
		Object item = adapter.getItem(position);
		if (launcherRef == null || launcherRef.get() == null) {
			return;
		}
		LauncherHost host = (LauncherHost) launcherRef.get();
		// The folder dialog is layer 6, and the tapped view is the folder's own container.
		if (item instanceof UserFolderInfo) {
			((UserFolderDialog) host.getViewAt(6)).show((FolderViewContainer) view, null);
		} else if (item instanceof ShortcutInfo) {
			host.launchIntent(((ShortcutInfo) item).launchIntent, item);
		}
	}

	/**
	 * A long press on an app drags it; the grid reorders around it (ExtrusionGridView).
	 */
	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView v, int pos, long id) {
		// Folders never start a drag here. Returning false leaves the press unhandled.
		if (!dragEnabled || state != 0 || locked || !(adapter.getItem(pos) instanceof ShortcutInfo)) {
			return false;
		}
		// The base grid records the press before the drag starts.
		super.onItemLongClick(parent, v, pos, id);
		pressedView = v;
		if (appdrawerCallback != null) {
			appdrawerCallback.startDrag();
		}
		// The copy follows the finger, drawn where it is (no shift) and flat (depth 0).
		dragOffsets[2] = 0;
		// The preview's tilted panel (mode 1) drags with mode 3, the flat grid with 0.
		dragOffsets[3] = mode == 1 ? 3 : 0;
		return dragShortcut(v, (ShortcutInfo) adapter.getItem(pos), dragOffsets, 0);
	}

	/**
	 * Held over the middle of another item's cell, the dragged app is to drop on that item (which
	 * keeps its place); held still elsewhere for a moment, the apps make room for it.
	 */
	@Override
	public void onDragOver(final DropListener source, final int x, final int y,
			final int xOffset, final int yOffset, final DragView dragView, final Object dragInfo) {
		// Every move cancels the pending reorder, so the apps make room only after the finger
		// stays still for 250 ms. Only drags started in this grid (source == this) can drop onto
		// an item.
		removeCallbacks(reorder);
		dropOnIndex = source == this ? itemAt(x, y, dragInfo) : -1;
		if (dropOnIndex < 0) {
			reorder = new Runnable() {
				@Override
				public void run() {
					AllAppsSlidingView.super.onDragOver(source, x, y, xOffset, yOffset, dragView,
							dragInfo);
				}
			};
			postDelayed(reorder, 250);
		}
	}

	/**
	 * The position of the item other than dragged under the window point x, y, in the middle half
	 * of its cell; -1 when there is none.
	 */
	private int itemAt(int x, int y, Object dragged) {
		int[] xy = new int[2];
		getLocationInWindow(xy);
		// x and y are window points, so the grid's window offset is subtracted first.
		int position = pointToPosition(x - xy[0], y - xy[1]);
		// The dragged item's own cell never counts, so holding it over its start place falls
		// through to the reorder.
		if (position < 0 || adapter.getItem(position) == dragged) {
			return -1;
		}
		GLView v = getItemView(position);
		// The scroll is added because the cell's bounds are in scrolled content. For example, with
		// a 100-wide cell centred at 150 and no scroll, x 170 gives dx 20 < 25 and counts, while x
		// 180 gives 30 and does not.
		int dx = x - xy[0] + scroller.getScroll() - (v.getLeft() + v.getRight()) / 2;
		int dy = y - xy[1] - (v.getTop() + v.getBottom()) / 2;
		return Math.abs(dx) < v.getWidth() / 4 && Math.abs(dy) < v.getHeight() / 4 ? position : -1;
	}

	@Override
	public boolean onDrop(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DragLocation loc) {
		// Cancelled so that a reorder queued by the last move cannot run after the drop.
		removeCallbacks(reorder);
		// Stays set until the onDragExit that follows, which then skips the base grid's exit
		// handling.
		droppedOnItem = source == this && dropOnIndex >= 0;
		if (!droppedOnItem) {
			return super.onDrop(source, x, y, xOffset, yOffset, dragView, dragInfo, loc);
		}
		// The base grid's drag flag is cleared here because super.onDrop is skipped.
		dragging = false;
		dropOn(dropOnIndex, (ShortcutInfo) dragInfo, dragView,
				new int[] { x - xOffset, y - yOffset });
		return true;
	}

	/**
	 * After a drop on an item the apps stay where they are; otherwise the dragged app takes the
	 * cell it was let go over.
	 */
	@Override
	public void onDragExit(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		dropOnIndex = -1;
		if (droppedOnItem) {
			droppedOnItem = false;
		} else {
			super.onDragExit(source, x, y, xOffset, yOffset, dragView, dragInfo);
		}
	}

	/**
	 * The app dropped on a drawer folder flies in and joins it; dropped on an app it makes a
	 * folder of the two in that app's place. It leaves the drawer's list; all is stored.
	 */
	private void dropOn(int index, ShortcutInfo app, DragView dragView, int[] dragAt) {
		AppItemAdapter apps = (AppItemAdapter) adapter;
		Object target = apps.getItem(index);
		if (!(target instanceof UserFolderInfo)) {
			// Dropped on an app, the target comes first in the new folder's items.
			makeFolder((ShortcutInfo) target, new ArrayList(Arrays.asList(target, app)));
			return;
		}
		apps.remove(app);
		// The app's cached view is taken from the adapter under its component name string.
		apps.takeCachedView(app.componentName.toString());
		// The drag view flies from where it is into the folder's icon.
		FolderViewContainer folder = (FolderViewContainer) getItemView(index);
		int[] at = new int[2];
		folder.getLocationInWindow(at);
		folder.setGrid(at);
		folder.getFolderView().setDragLocation(dragAt);
		dragController.setDeferred(true);
		folder.dropItem(dragView, app);
		// The drop ends with dragging allowed again, as makeFolder also does.
		allAppsListener.setDragEnabled(true);
	}

	/**
	 * A drawer folder of the apps takes the place of the target, one of them; they leave the
	 * drawer's list. All is stored.
	 */
	private void makeFolder(ShortcutInfo target, ArrayList apps) {
		AppItemAdapter list = (AppItemAdapter) adapter;
		UserFolderInfo folder = new UserFolderInfo();
		folder.title = getContext().getString(R.string.folder_name);
		// Every app, the target included, goes into the folder and loses its cached view. The
		// target stays in the list until after the loop so its index can be read. For example,
		// with [A, B, C], target B and apps [B, C], C is removed, B is found at 1 and replaced by
		// the folder, giving [A, folder].
		for (int i = 0; i < apps.size(); i++) {
			ShortcutInfo app = (ShortcutInfo) apps.get(i);
			folder.add(app);
			if (app != target) {
				list.remove(app);
			}
			list.takeCachedView(app.componentName.toString());
		}
		folder.index = list.indexOf(target);
		list.remove(target);
		list.insert(folder, folder.index);
		// The listener is told as if the new folder had been clicked.
		folderItemListener.onFolderClicked(folder);
		// The folder's contents are stored under its itemId through FolderDataManager.
		FolderDataManager.getInstance().addItemsToFolder(1, folder.itemId, folder.contents);
		allAppsListener.setDragEnabled(true);
	}

	/**
	 * The drag this grid started is over, dropped or not; a long press let go where it was
	 * pressed opens the app's menu.
	 */
	@Override
	public void onDragDone(Object target, Object dragInfo, boolean success, DragLocation location) {
		super.onDragDone(target, dragInfo, success, location);
		// With an Appdrawer and a controller, the drawer ends the drag; otherwise this grid resets
		// itself through onDragEnd.
		if (appdrawerCallback != null && dragController != null) {
			appdrawerCallback.endDrag();
		} else {
			onDragEnd();
		}
		// Let go where it was pressed, its menu opens.
		if (dragController != null && dragController.isHeld() && pressedView != null) {
			final GLView view = pressedView;
			// Posted so the menu opens after the drag's teardown in this call has finished.
			post(new Runnable() {
				@Override
				public void run() {
					showItemMenu(view);
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Copied before the base layout, so columns and rows match the grid that is about to be
		// laid out.
		columns = columnCount;
		rows = rowCount;
		super.onLayout(changed, l, t, r, b);
		// layoutChanged is cleared only when there is a callback to tell, so each change updates
		// the bottom indicator once.
		if (layoutChanged && appdrawerCallback != null) {
			layoutChanged = false;
			appdrawerCallback.updateBottomIndicator(pageCount, currentScreen);
		}
	}

	// ---- layout queries

	public int getCellCol() {
		return columnCount;
	}

	public int getCellRow() {
		return rowCount;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getState() {
		return state;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * 0 shows the slider indicator, else the dots (the 3D panel pages by dots).
	 */
	public int getIndicatorMode() {
		// Returns the same value as getMode.
		return mode;
	}

	public int getFirstVisiblePosition() {
		return getFirstVisibleIndex();
	}

	@Override
	public int getFirstVisibleIndex() {
		return super.getFirstVisibleIndex();
	}

	@Override
	public int getLastVisibleIndex() {
		return super.getLastVisibleIndex();
	}

	@Override
	public int getPageSize() {
		return super.getPageSize();
	}

	public GLView getViewAt(int index) {
		return getItemView(index);
	}

	public ArrayList getVisibleViews() {
		ArrayList views = new ArrayList();
		int last = getLastVisibleIndex();
		for (int i = getFirstVisibleIndex(); i <= last; i++) {
			GLView v = getItemView(i);
			// Positions with no bound view are skipped, so the list can be shorter than the
			// visible range.
			if (v != null) {
				views.add(v);
			}
		}
		return views;
	}

	public int getContentHeight() {
		return getHeight();
	}

	public boolean isSliding() {
		return verticalSliding;
	}

	/**
	 * True while the pages slide on their own (after a swipe or a page change), not while a finger
	 * drags them.
	 */
	public boolean isScrolling() {
		return !touching && !scroller.isFinished();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index, so extra fingers map to their base action; up and
		// cancel clear touching.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		return super.onTouchEvent(event);
	}

	public boolean isInEditMode() {
		// True only while the controller is dragging.
		return dragController != null && dragController.isDragging();
	}

	public boolean isLocked() {
		return locked;
	}

	// ---- layout changes

	public void setLayout(int cols, int rowCount, int mode) {
		// mode is set first; both setters mark the data changed, and one layout request covers all
		// three.
		this.mode = mode;
		setColumnCount(cols);
		setRowCount(rowCount);
		requestLayout();
	}

	public void setColumnCount(int count) {
		columnCount = count;
		resetAnchors();
		dataChanged = true;
	}

	public void setRowCount(int count) {
		rowCount = count;
		resetAnchors();
		dataChanged = true;
	}

	public void updateGridLayout(int cols, int rowCount) {
		setLayout(cols, rowCount, mode);
	}

	public void refreshPages(boolean vertical) {
		verticalSliding = vertical;
		dataChanged = true;
		requestLayout();
	}

	public void relayoutViews(ArrayList views) {
		resetAnchors();
		dataChanged = true;
		requestLayout();
	}

	public void refreshPreview() {
		resetAnchors();
		requestLayout();
	}

	public void setNumberVisible(boolean visible) {
		numberVisible = visible;
		invalidate();
	}

	public void setCameraParams(float[] params, int tilt) {
		// Copies at most as many values as both arrays hold.
		System.arraycopy(params, 0, cameraParams, 0, Math.min(params.length, cameraParams.length));
		tiltAngle = tilt;
	}

	/**
	 * Entering the preview mode tilts the grid back; RefreshAppdrawerListener asks the drawer to
	 * open the 3D mode when it ends.
	 */
	public void setPreviewMode(boolean on, AnimationTransform previewMatrix, AnimationTransform gridMatrix) {
		this.previewMatrix = previewMatrix;
		this.gridMatrix = gridMatrix;
		if (on) {
			// Tilting into the preview starts a 450 ms animation that keeps its end position; its
			// listener takes over when it ends.
			startPreviewAnimation(3, 4, -60, 0, NewAppdrawer3D.slideDistance, 0);
		} else {
			// Leaving the preview returns to the flat grid and drops the animation's transform at
			// once.
			mode = 0;
			clearAnimation();
		}
	}

	public void startPreviewAnimation(int cols, int rowCount, int angle, float y, float z, float cellHeight) {
		Translate3DAnimation animation = new Translate3DAnimation(0, 0, 0, y, 0, -z);
		animation.setDuration(450);
		animation.setFillAfter(true);
		animation.setAnimationListener(new RefreshAppdrawerListener(this));
		startAnimation(animation);
	}

	public void resetScroll() {
		scroller.setCurrentScreen(0);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		scroller.setCurrentScreen(page);
	}

	public void scrollToPage(int page, int duration, boolean animate) {
		currentPage = page;
		// currentPage changes at once, before the scroll finishes.
		scroller.gotoScreen(page, duration, animate);
	}

	/**
	 * Moves the pages into the given order, order[i] being the page shown at i.
	 */
	public void setScreenOrder(int[] order) {
		int size = getPageSize();
		ArrayList moved = new ArrayList();
		for (int i = 0; i < order.length; i++) {
			// Pages are read as slices of the adapter, stopping at its end. For example, with page
			// size 16, 40 items and order [2, 0, 1], the new list is items 32 to 39, then 0 to 15,
			// then 16 to 31. Only pages named in order reach the new list.
			for (int j = order[i] * size; j < Math.min((order[i] + 1) * size, adapter.getCount()); j++) {
				moved.add(adapter.getItem(j));
			}
		}
		// The new order is applied only when the listener is an Appdrawer.
		if (allAppsListener instanceof Appdrawer) {
			((Appdrawer) allAppsListener).setItems(moved);
			allAppsListener.setDragEnabled(true);
		}
	}

	/**
	 * The slider's track follows the scroll, its thumb shows from where a scroll starts until it
	 * ends; the slider and the dots mark the page in view.
	 */
	@Override
	public void onScreenChanged(int screen, int screenCount) {
		super.onScreenChanged(screen, screenCount);
		currentPage = screen;
		if (appdrawerCallback != null) {
			appdrawerCallback.updateIndicatorPage(screen, screenCount);
			appdrawerCallback.updateBottomIndicator(screenCount, screen);
		}
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();
		if (appdrawerCallback != null) {
			appdrawerCallback.showIndicator();
		}
	}

	@Override
	public void onScrollChanged(int scroll, int oldScroll) {
		super.onScrollChanged(scroll, oldScroll);
		// Skipped while no page or screen width is known, which also avoids dividing by zero. For
		// example, width 1080, screen width 1080, 3 pages and scroll 1080 give 1080 * 1080 / 3240
		// = 360, the scroll across all pages mapped onto the grid's width.
		if (appdrawerCallback != null && pageCount > 0 && scroller.getScreenWidth() > 0) {
			appdrawerCallback.setIndicatorPage(
					scroll * getWidth() / (scroller.getScreenWidth() * pageCount));
		}
	}

	@Override
	public void onScrollFinish(int screen) {
		super.onScrollFinish(screen);
		if (appdrawerCallback != null) {
			appdrawerCallback.hideIndicator();
		}
	}

	// ---- OnIndicatorListener

	@Override
	public void onPageSelected(int page) {
		scrollToPage(page, 300, true);
	}

	/**
	 * percent (0 to 100) of the slider's width picks the page under it.
	 */
	@Override
	public void onScroll(float percent) {
		// Clamped to the last page. With 5 pages, 39 percent gives 1.95, that is page 1, and 100
		// percent gives 5, that is page 4.
		int page = Math.min(pageCount - 1, (int) (percent * pageCount / 100));
		if (page != currentPage) {
			scrollToPage(page, 300, true);
		}
	}

	// ---- drag and folders

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void onDragStart() {
		state = 3;
		// state 3 blocks taps and long presses for the drag.
		startExtrusionAnimations();
	}

	public void onDragEnd() {
		super.onDragEnd();
		// The extrusion is undone and every child gets its animation again before the grid goes
		// idle. AllAppsHandler gets message 1700 250 ms later.
		extruded = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			applyChildAnimation(getChildAt(i));
		}
		state = 0;
		handler.sendEmptyMessageDelayed(1700, 250);
	}

	/**
	 * The reorder is in the items list already; the grid rebinds so its cells follow, where they
	 * spin on instead of sliding.
	 */
	public void commitDropTarget() {
		// Rebinds from the first visible cell on, with no shift.
		animateShiftIcons(getFirstVisibleIndex(), 0);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setOpenFolder(FolderViewContainer folder) {
		openFolder = folder;
	}

	public void clearLastFolder() {
		openFolder = null;
	}

	public void markPending() {
		pendingRefresh = true;
	}

	public boolean hasPendingRefresh() {
		return pendingRefresh;
	}

	public void applyPending() {
		// Applies only while unlocked; pendingRefresh stays set until runPendingAnimation clears
		// it, so a locked grid keeps it for later.
		if (pendingRefresh && !locked) {
			dataChanged = true;
			requestLayout();
		}
	}

	public void runPendingAnimation() {
		pendingRefresh = false;
		restoreIcons();
	}

	public void restoreIcons() {
		// Only visible views are reset; the rest are rebound fresh on the next layout.
		ArrayList views = getVisibleViews();
		for (int i = 0; i < views.size(); i++) {
			GLView v = (GLView) views.get(i);
			v.clearAnimation();
			v.setVisibility(View.VISIBLE);
		}
	}

	public void setFolderClosed(boolean closed) {
		folderClosed = closed;
		if (closed) {
			openFolder = null;
		}
	}

	/**
	 * Closes the open folder (event 6019 to the drawer); false when none is open.
	 */
	public boolean closeFolder(boolean animate) {
		if (openFolder == null) {
			return false;
		}
		// exitFolderMode also unlocks the grid and scrolls back to the first page.
		exitFolderMode(animate);
		return true;
	}

	public void exitFolderMode(boolean animate) {
		openFolder = null;
		locked = false;
		folderClosed = true;
		restoreIcons();
		// Scrolls in 300 ms when animated and jumps otherwise.
		scroller.gotoScreen(0, animate ? 300 : 0, animate);
	}

	public void setFolderVisibility(int visibility) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView v = getChildAt(i);
			if (v instanceof FolderViewContainer) {
				v.setVisibility(visibility);
			}
		}
	}

	public void enterGatherMode() {
		state = 2;
	}

	public void clearMenuFlag() {
		// Resets only gather mode (2), leaving a drag or a running gather as it is.
		if (state == 2) {
			state = 0;
		}
	}

	public void onResume() {
		clearEffects();
		state = 0;
	}

	public void onDrawerClosed() {
		// Folder mode is left without animation while the drawer closes.
		exitFolderMode(false);
		clearEffects();
	}

	public void clearEffects() {
		extruded = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).clearAnimation();
		}
	}

	public void clearOverlay() {
		maskAlpha = 0;
		invalidate();
	}

	/**
	 * Gives each folder view its folder's current title.
	 */
	public void updateGatherNames() {
		dataChanged = true;
		requestLayout();
	}

	// ---- items moved into a folder (the drop and gather listeners)

	/**
	 * Moves the items at the given indexes into the folder at targetIndex.
	 */
	public void gatherItemsToContent(List indexes) {
		// targetIndex comes from startGatherAnimation; when it no longer points at a folder,
		// nothing is moved.
		Object target = adapter.getItem(targetIndex);
		if (!(target instanceof UserFolderInfo)) {
			return;
		}
		UserFolderInfo folder = (UserFolderInfo) target;
		for (int i = 0; i < indexes.size(); i++) {
			Object item = adapter.getItem((Integer) indexes.get(i));
			// Duplicates and anything but shortcuts are skipped; the items also stay in the
			// drawer's list.
			if (item instanceof ShortcutInfo && !folder.contents.contains(item)) {
				folder.contents.add(item);
			}
		}
	}

	public void removeViews(List indexes) {
		ArrayList sorted = new ArrayList(indexes);
		Collections.sort(sorted);
		for (int i = sorted.size() - 1; i >= 0; i--) {
			GLView v = getItemView((Integer) sorted.get(i));
			if (v != null) {
				// Views are hidden, not removed, so the adapter's positions stay valid.
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	public Animation getOpenAnimation() {
		Translate3DAnimation animation = new Translate3DAnimation(0, 0, 0, 0, 0, -100 * density);
		animation.setDuration(200);
		return animation;
	}

	/**
	 * Slides the items from index start on by count cells, filling the gap the gather left.
	 */
	public void animateShiftIcons(int start, int count) {
		int last = getLastVisibleIndex();
		// Only cells that are visible and at or after start get the child animation again; the
		// relayout then rebinds all of them.
		for (int i = Math.max(start, getFirstVisibleIndex()); i <= last; i++) {
			GLView v = getItemView(i);
			if (v != null) {
				applyChildAnimation(v);
			}
		}
		dataChanged = true;
		requestLayout();
	}

	public void removeFromPopupLayout(boolean animate) {
		if (floatingView != null) {
			floatingView.setVisibility(View.GONE);
		}
		// AllAppsHandler gets 1000 after an animated removal and 900 otherwise, 250 ms later.
		handler.sendEmptyMessageDelayed(animate ? 1000 : 900, 250);
	}

	public void removeGatherItem() {
		if (gatherView != null) {
			removeSelection(gatherView);
		}
		state = 0;
	}

	public void removeSelection(GLView view) {
		if (multiSelectManager != null) {
			multiSelectManager.removeView(view);
		}
		// The state reset and touch unblock below run even when view is null.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		state = 0;
		if (appdrawerCallback != null) {
			appdrawerCallback.setTouchBlocked(false);
		}
	}

	public void clearSelection() {
		if (multiSelectManager != null) {
			multiSelectManager.clearViews();
		}
	}

	/**
	 * Deletes the folders left without items.
	 */
	public void removeEmptyFolder() {
		// Walks from the end, so removing a folder leaves the indexes still to be visited
		// unchanged.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			Object item = adapter.getItem(i);
			if (item instanceof UserFolderInfo && ((UserFolderInfo) item).contents.isEmpty()) {
				((AppItemAdapter) adapter).remove(item);
				AppDataManager.getInstance().deleteFolder((UserFolderInfo) item);
			}
		}
		dataChanged = true;
		requestLayout();
	}

	public void layoutGatheredIcons(int duration) {
		dataChanged = true;
		requestLayout();
	}

	// ---- Multi-selection: this grid is the manager's container 2

	/**
	 * The pile of the selected apps, a model of each, shows over the anchor's cell (in the
	 * template layer); a long press on it opens its menu. It stands for the selection (itemType
	 * 6, not stored).
	 */
	@Override
	public void addItemsToGather(ArrayList views, GLView anchor, MultiGatherView gather) {
		ShortcutInfo pile = new ShortcutInfo();
		// itemId -1 and itemType 6 mark the pile as the selection, not as a stored item.
		pile.itemId = -1;
		pile.itemType = 6;
		pile.title = "gatherviewname";
		gather.setTag(pile);
		// This grid handles the pile's long press through accept.
		gather.setOnLongClickListener(this);
		for (Object view : views) {
			GLModel3DView model = new GLModel3DView(getContext(), 1);
			model.setShortcut((ShortcutInfo) ((GLView) view).getTag());
			gather.addView(model);
		}
		int[] at = new int[2];
		anchor.getLocationInWindow(at);
		// The anchor's window position and size place the pile over its cell.
		gather.showWithSize(at[0], at[1], anchor.getWidth(), anchor.getHeight());
		gatherView = gather;
	}

	/**
	 * The anchor takes its place back from the pile.
	 */
	@Override
	public void addToGather(GLView view, MultiGatherView gather, boolean dismissing) {
		// Safe with a null pile or one not attached to any parent.
		if (gather != null && gather.getGLParent() != null) {
			((GLViewGroup) gather.getGLParent()).removeView(gather);
		}
	}

	/**
	 * The selected apps fly back from the pile to their cells.
	 */
	@Override
	public void addItems(ArrayList views, GLView gather) {
		// The manager runs the fly-back; this grid adds nothing.
		multiSelectManager.gather();
	}

	/**
	 * A long-pressed app let go where it was pressed opens its menu (type 0), the pile its own
	 * (type 7); the picks go to MenuActionListener and then to onItemClick here.
	 */
	void showItemMenu(GLView view) {
		// This grid receives the menu's picks as the ItemClickListener.
		PopupMenuHelper.show(getContext(), view, null, view instanceof MultiGatherView ? 7 : 0,
				this, false);
	}

	/**
	 * The pile is long-pressed.
	 */
	@Override
	public boolean accept(GLView view) {
		showItemMenu(view);
		return true;
	}

	/**
	 * A menu pick acts through MenuActionListener (115 marks the app, 117 puts the selection back
	 * at once, 118 flies it back, 119 merges it); then a marked app's selection gathers into a
	 * pile at it, and a restored one ends.
	 */
	@Override
	public void onItemClick(int action, Object anchor) {
		menuActions.onItemClick(action, anchor);
		GLView view = (GLView) anchor;
		// Reacts to 115 only when the anchor is in the selection. The home screen layer (1)
		// becomes the manager's listener, the old pile is taken down, and the group shows at the
		// anchor.
		if (action == 115 && multiSelectManager.containsView(view)) {
			// The selected views hide and show again as on the home screens.
			multiSelectManager.setListener(
					(MultiSelectListener) ((LauncherHost) launcherRef.get()).getViewAt(1));
			addToGather(null, multiSelectManager.getGatherView(), false);
			((GLModel3DMultiView) view.findViewById(R.id.multmodel)).setSelectedIndex(1);
			multiSelectManager.showGroup(view);
		} else if (action == 117) {
			multiSelectManager.cleanup();
		}
	}

	/**
	 * The selection's pile (119) becomes a drawer folder of its apps at the anchor's place.
	 */
	@Override
	public void onMakeFolder() {
		ArrayList apps = new ArrayList();
		// The selection's tags, in the manager's order, become the folder's items. The pile is
		// taken off its layer before the folder is made, and the selection is cleaned up after.
		for (Object view : multiSelectManager.getViews()) {
			apps.add(((GLView) view).getTag());
		}
		addToGather(null, multiSelectManager.getGatherView(), false);
		makeFolder((ShortcutInfo) multiSelectManager.getAnchorView().getTag(), apps);
		multiSelectManager.cleanup();
	}

	/**
	 * The menu's steps (5 a pick, 4 restore, 3 fly back) need nothing more here.
	 */
	@Override
	public void onMenuEvent(int eventCode) {
	}

	/**
	 * A gather placeholder (the folder opened by FolderGatherAnimator) moves the items into the
	 * folder's cell and then opens it.
	 */
	public void startGatherAnimation(MultiGatherView placeholder, MultiGatherView preview, Object folderTag,
			int[] iconBounds, ArrayList items) {
		gatherView = placeholder;
		// indexOf gives the folder's current position, which gatherItemsToContent later uses as
		// targetIndex.
		targetIndex = ((AppItemAdapter) adapter).indexOf(folderTag);
		state = 1;
		if (preview != null) {
			preview.showWithSize(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]);
		}
		// AllAppsHandler gets 1600 after 300 ms, then 1300 after 350 ms, so that order is kept.
		handler.sendEmptyMessageDelayed(1600, 300);
		handler.sendEmptyMessageDelayed(1300, 350);
	}

	@Override
	public int getPosition() {
		// Matches the container number given to the manager in setMultiSelectManager.
		return 2;
	}

	/**
	 * The layer (2) that the drag controller and the multi-select hand in; getPosition has it.
	 */
	@Override
	public void setLayerId(int layer) {
	}

	// ---- ViewReadyCallback: an item view came up (its new-app effect started)

	@Override
	public void onViewReady(GLView view) {
		invalidate();
	}

	// ---- DragScrollCallback: a drag held at the grid's edges turns the pages

	@Override
	public void onLeftZoneEnter() {
		scrollDirection = -1;
	}

	@Override
	public void onRightZoneEnter() {
		scrollDirection = 1;
	}

	@Override
	public void onZoneExit() {
		scrollDirection = 0;
	}

	@Override
	public void onLeftScrollTick() {
		// Stays on the first page; onRightScrollTick stops at the last one in the same way.
		if (currentScreen > 0) {
			scrollToPage(currentScreen - 1, 300, true);
		}
	}

	@Override
	public void onRightScrollTick() {
		if (currentScreen < pageCount - 1) {
			scrollToPage(currentScreen + 1, 300, true);
		}
	}

	@Override
	public Rect getScrollBounds() {
		// The same Rect is filled and returned each time, so callers must not keep it across
		// calls.
		getHitRect(scrollBounds);
		return scrollBounds;
	}

	@Override
	public void onScrollZoneChanged(int zone) {
		scrollDirection = zone;
	}
}
