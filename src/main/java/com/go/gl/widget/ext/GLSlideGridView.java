/*
 * Shows an adapter's items as a paged grid. setAdapter or AdapterObserver sets dataChanged; the
 * next onLayout then rebuilds the children through fillItems and places them screen by screen.
 * dispatchDraw draws the screens under the scroll position, shifted by the scroll. onTouchEvent
 * feeds every event to the ScreenScroller first; while no drag is under way, it runs the press,
 * tap and long-press timers with touchMode and motionPosition as the shared state. The scroller's
 * callbacks come back through the GLScrollListener methods.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapter;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid of the adapter's items in pages (screens) of columnCount x rowCount cells, side by side,
 * which the ScreenScroller slides horizontally. Item n of screen s lies s screen widths to the
 * right of screen 0's cells, as screenItems lists them per screen. The grid takes every touch: a
 * tap on an item presses it and reports an item click, holding it reports an item long click, a
 * drag slides the screens.
 */
public class GLSlideGridView extends GLAdapterView implements GLScrollListener {
	/**
	 * Indices 0 and 1 of the obtained TypedArray are the column count and the selector drawable.
	 */
	private static final int[] ATTRS = { android.R.attr.numColumns, android.R.attr.listSelector };
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] NORMAL = {};

	// Touch modes: 0 rest, 3 a tap is pending, 4 the tap is confirmed and the long press timer
	// runs, 5 the long press went unhandled (an up still clicks).
	static final int TOUCH_MODE_REST = 0;
	static final int TOUCH_MODE_DOWN = 3;
	static final int TOUCH_MODE_TAP = 4;
	static final int TOUCH_MODE_DONE_WAITING = 5;

	/**
	 * Null shows no items; onLayout then builds no children and still reports one screen.
	 */
	protected GLAdapter adapter;
	/**
	 * Set by setAdapter and AdapterObserver, cleared by fillItems. While set, a touch starts no
	 * press and an up posts no click, since the children may not match the data.
	 */
	protected boolean dataChanged;
	/**
	 * Set by fillItems each time the children are replaced.
	 */
	protected boolean layoutChanged;
	/**
	 * At least 1 after XML parsing, which keeps the divisions in the layout and in GLGridView
	 * safe.
	 */
	protected int columnCount = 4;
	/**
	 * Default rows per screen; GLGridView resets it to fit all items when its height is not fixed.
	 */
	protected int rowCount = 4;
	/**
	 * Never below 1, even for an empty adapter.
	 */
	protected int pageCount = 1;
	protected int currentScreen;
	/**
	 * Screen index to the children on that screen, in adapter order; rebuilt with the children and
	 * read by dispatchDraw.
	 */
	protected HashMap<Integer, ArrayList<GLView>> screenItems = new HashMap<Integer, ArrayList<GLView>>();
	protected ScreenScroller scroller;

	/**
	 * One of the TOUCH_MODE values; changed by onTouchEvent, onTap and cancelPress.
	 */
	int touchMode;
	/**
	 * Child index under the last down, or -1 when the down hit no item.
	 */
	int motionPosition = -1;
	int layoutMode;
	Drawable selector;
	LongPressRunnable pendingCheckForLongPress;

	private final ViewRecycler recycler = new ViewRecycler(this);
	private final DataSetObserver dataObserver = new AdapterObserver(this);
	private PendingPressRunnable pendingTap;
	private ItemClickRunnable performClick;
	private GLScrollListener glScrollListener;
	/**
	 * Index of the item the selector marks as pressed, or -1 for none, in which case the selector
	 * is not drawn.
	 */
	private int pressedPosition = -1;
	/**
	 * Reused on every touch so that hit testing allocates nothing.
	 */
	private final Rect selectorRect = new Rect();
	private final Rect hitFrame = new Rect();

	public GLSlideGridView(Context context) {
		this(context, null, 0);
	}

	public GLSlideGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
			// Values below 1 are raised to 1, so the cell width division never divides by zero.
			columnCount = Math.max(1, a.getInt(0, columnCount));
			selector = a.getDrawable(1);
			a.recycle();
		}
		// One view type until an adapter gives its own count.
		recycler.setViewTypeCount(1);
		// The grid passes itself as the scroller's owner, so scroll events come back to the
		// listener methods at the end.
		scroller = new ScreenScroller(context, this);
	}

	/**
	 * Sets cycle mode, then runs the subclasses' set-up hooks.
	 */
	protected void init(boolean cycle) {
		// Cycle mode must be set before the hooks run, so subclasses see it in their set-up.
		scroller.setCycleMode(cycle);
		onInit();
		initFolderAnimations();
	}

	/**
	 * Set-up hook of subclasses, run by init.
	 */
	protected void onInit() {
	}

	/**
	 * Hook for the animations of subclasses, run by init after onInit.
	 */
	protected void initFolderAnimations() {
	}

	@Override
	public GLAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(GLAdapter adapter) {
		// The old adapter is unregistered so its later changes no longer relayout this grid.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// Old children and scrap views belong to the old adapter and must not be reused as
		// convertViews for the new one.
		removeAllViewsInLayout();
		recycler.clear();
		screenItems.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
			// The recycler keeps scrap per view type, so it must know the new adapter's count
			// before the next fillItems.
			recycler.setViewTypeCount(adapter.getViewTypeCount());
		}
		// Forces the next onLayout to rebuild the children, even when the item count happens to
		// match.
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Shows the adapter's items from the first screen on.
	 */
	public void onShow(GLAdapter adapter) {
		setAdapter(adapter);
		// Returning to screen 0 after the new adapter is set makes the grid open on its first
		// page.
		scroller.setCurrentScreen(0);
	}

	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	public int getScreenCount() {
		return pageCount;
	}

	/**
	 * Also tells this listener of the scroller's events, besides the grid itself.
	 */
	public void setGLScrollListener(GLScrollListener listener) {
		glScrollListener = listener;
	}

	/**
	 * The view of the item at the position (the children are in the adapter's order); before the
	 * next layout has added it, the adapter's view; null at -1, where no item is.
	 */
	public GLView getItemView(int position) {
		GLView child = getChildAt(position);
		// The adapter's fallback is a new, unattached view, not a child of the grid.
		return child != null || adapter == null || position < 0 ? child
				: adapter.getView(position, null, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever the parent offers; the content does not affect the size here.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The scroller gets the full view size as one screen's size; child offsets below use its
		// screen width.
		scroller.setScreenSize(r - l, b - t);
		// Cells split the padded area evenly; the remainder of the division is left unused. For
		// example, 480 px in 4 columns gives 120 px cells.
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columnCount;
		int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / rowCount;
		// A rebuild also happens when the child count drifts from the adapter's count without a
		// notification.
		if (dataChanged || adapter != null && getChildCount() != adapter.getCount()) {
			fillItems(cellWidth, cellHeight);
		}
		final int pageSize = columnCount * rowCount;
		final int screenWidth = scroller.getScreenWidth();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// Children are placed page by page. With a page of 16 cells, child 21 is on screen 1
			// in cell 5, at column 1 and row 1. With 480 px screens and 120 px cells, that puts it
			// at left 600 and top one cell height.
			int screen = i / pageSize;
			int cell = i % pageSize;
			int left = screen * screenWidth + getPaddingLeft() + cell % columnCount * cellWidth;
			int top = getPaddingTop() + cell / columnCount * cellHeight;
			// Every child is forced to exactly one cell's size, whatever size it asks for.
			child.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	/**
	 * Replaces the children by the adapter's item views, reusing the old ones of each view type.
	 */
	private void fillItems(int cellWidth, int cellHeight) {
		// All current children become scrap first, so that getScrapView can hand them back as
		// convertViews.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycler.addScrapView(getChildAt(i));
		}
		// Removed within layout, so no new layout request is made while onLayout is running.
		removeAllViewsInLayout();
		screenItems.clear();
		final int pageSize = columnCount * rowCount;
		final int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			// The adapter may reuse the offered scrap view or return a new one.
			GLView child = adapter.getView(i, recycler.getScrapView(i), this);
			GridLayoutParams lp = new GridLayoutParams(this, cellWidth, cellHeight);
			lp.viewType = adapter.getItemViewType(i);
			// Appending in adapter order keeps child index equal to item position, which
			// getItemView and pointToPosition rely on.
			addViewInLayout(child, -1, lp);
			// Screen number is position / pageSize; with 16 cells per page, item 17 goes to screen
			// 1.
			ArrayList<GLView> items = screenItems.get(i / pageSize);
			if (items == null) {
				items = new ArrayList<GLView>();
				screenItems.put(i / pageSize, items);
			}
			items.add(child);
		}
		// Scrap views that the adapter did not reuse are dropped here.
		recycler.clear();
		// Pages are rounded up with a minimum of 1: 17 items at 16 per page give 2 screens, and 0
		// items give 1.
		pageCount = Math.max(1, (count + pageSize - 1) / pageSize);
		scroller.setScreenCount(pageCount);
		dataChanged = false;
		layoutChanged = true;
	}

	/**
	 * Draws the items of the screens in view, at the scroll position, over the selector.
	 */
	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		// Run at the start of every frame, before the scroll position is read.
		scroller.invalidateScroll();
		final int screenWidth = scroller.getScreenWidth();
		final int scroll = scroller.getScroll();
		// floor keeps a negative scroll on the correct side: at scroll -240 with 480 px screens,
		// first is -1, so screens -1 and 0 are drawn, and screen -1 simply has no items.
		final int first = screenWidth > 0 ? (int) Math.floor(scroll / (float) screenWidth) : 0;
		final long drawingTime = getDrawingTime();
		int saveCount = canvas.save();
		// Children sit at their screen's offset, so shifting by the scroll brings the screen at
		// the scroll position into view.
		canvas.translateFlipY(-scroll, 0);
		// The selector is drawn first, so it appears under the items; its rectangle uses the same
		// content coordinates as the children.
		if (selector != null && pressedPosition >= 0) {
			selector.setBounds(selectorRect);
			canvas.drawDrawable(selector);
		}
		// At most two screens overlap the view during a slide: at scroll 720 with 480 px screens,
		// screens 1 and 2.
		for (int screen = first; screen <= first + 1; screen++) {
			ArrayList<GLView> items = screenItems.get(screen);
			if (items == null) {
				continue;
			}
			for (int i = 0; i < items.size(); i++) {
				GLView child = items.get(i);
				// An invisible child is still drawn while it has an animation, so that the
				// animation can play.
				if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
					drawChild(canvas, child, drawingTime);
				}
			}
		}
		// Restores the state from before the scroll shift, so the parent draws unshifted.
		canvas.restoreToCount(saveCount);
	}

	/**
	 * The grid handles all touches itself; its items get none.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scroller sees every event first; its answer, whether a drag is under way, decides
		// between press handling and cancelling.
		final boolean dragging = scroller.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				motionPosition = pointToPosition(event.getX(), event.getY());
				// A press only starts on an item, with current children and no drag; otherwise the
				// touch is at rest and the up does nothing.
				if (motionPosition >= 0 && !dataChanged && !dragging) {
					touchMode = TOUCH_MODE_DOWN;
					// One pending-press runnable is made lazily and reused for every touch.
					if (pendingTap == null) {
						pendingTap = new PendingPressRunnable(this);
					}
					postDelayed(pendingTap, ViewConfiguration.getTapTimeout());
				} else {
					touchMode = TOUCH_MODE_REST;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a move turns into a drag, the pending press is dropped, so sliding never
				// clicks an item.
				if (dragging && touchMode != TOUCH_MODE_REST) {
					cancelPress();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					cancelPress();
				} else {
					onTap();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelPress();
				break;
			default:
				break;
		}
		// Always true, so the grid keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * An up without a drag: a pending or confirmed tap shows the press briefly and then clicks
	 * (PressResetRunnable); after an unhandled long press the click is posted at once.
	 */
	private void onTap() {
		final int mode = touchMode;
		final GLView child = getItemView(motionPosition);
		// No click for a missing item, an item with focusable content, or a touch that never
		// started a press.
		if (child == null || child.hasFocusable()
				|| mode != TOUCH_MODE_DOWN && mode != TOUCH_MODE_TAP && mode != TOUCH_MODE_DONE_WAITING) {
			touchMode = TOUCH_MODE_REST;
			return;
		}
		if (performClick == null) {
			performClick = new ItemClickRunnable(this);
		}
		// The reused click runnable is pointed at this item and position before it is posted.
		performClick.view = child;
		performClick.position = motionPosition;
		performClick.savePosition();
		// After an unhandled long press the press is already shown, so the click is posted at
		// once.
		if (mode == TOUCH_MODE_DONE_WAITING) {
			child.setPressed(false);
			touchMode = TOUCH_MODE_REST;
			if (!dataChanged) {
				post(performClick);
			}
			return;
		}
		// Removes whichever timer is still pending: the tap timer while the mode is still down,
		// otherwise the long-press timer, so no long press fires after the finger lifts.
		removeCallbacks(mode == TOUCH_MODE_DOWN ? pendingTap : pendingCheckForLongPress);
		layoutMode = 0;
		// Data that changed during the touch cancel the click, since the position may no longer
		// match the item.
		if (dataChanged) {
			touchMode = TOUCH_MODE_REST;
			return;
		}
		touchMode = TOUCH_MODE_TAP;
		// The press is shown on the selector and on the item; the delayed PressResetRunnable then
		// gets the item and the click runnable.
		setPressedPosition(motionPosition);
		positionSelector(child);
		child.setPressed(true);
		postDelayed(new PressResetRunnable(this, child, performClick),
				ViewConfiguration.getPressedStateDuration());
	}

	private void cancelPress() {
		// Both timers are removed so that neither a press nor a long press fires after a cancel or
		// drag.
		removeCallbacks(pendingTap);
		if (pendingCheckForLongPress != null) {
			removeCallbacks(pendingCheckForLongPress);
		}
		// With motionPosition -1 no item is found, and only the selector and touch mode are reset.
		GLView child = getItemView(motionPosition);
		if (child != null) {
			child.setPressed(false);
		}
		setPressedPosition(-1);
		touchMode = TOUCH_MODE_REST;
	}

	/**
	 * The position of the item under the point (in the grid's coordinates), or -1.
	 */
	public int pointToPosition(float x, float y) {
		// Children are laid out across all screens, so the scroll is added to x. For example, a
		// touch at x = 100 with scroll 480 tests x = 580, a cell on screen 1 when screens are 480
		// px wide.
		final int px = (int) x + scroller.getScroll();
		final Rect frame = hitFrame;
		// Checked from the last child back, so the later child wins where hit rectangles overlap.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(px, (int) y)) {
					return i;
				}
			}
		}
		return -1;
	}

	void setPressedPosition(int position) {
		pressedPosition = position;
		// Only a stateful selector follows the pressed state; any other selector just shows or
		// hides through pressedPosition.
		if (selector != null && selector.isStateful()) {
			selector.setState(position >= 0 ? PRESSED : NORMAL);
		}
		invalidate();
	}

	/**
	 * Puts the selector over the view.
	 */
	void positionSelector(GLView view) {
		// The selector copies the item's frame in content coordinates, so dispatchDraw's scroll
		// shift moves them together.
		selectorRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		invalidate();
	}

	/**
	 * Made reachable from the recycler of this package.
	 */
	@Override
	protected void removeDetachedView(GLView child, boolean animate) {
		super.removeDetachedView(child, animate);
	}

	@Override
	public void onScrollStart() {
		// Events are forwarded only to another listener; a listener that is the grid itself would
		// call this same method again without end.
		if (glScrollListener != null && glScrollListener != this) {
			glScrollListener.onScrollStart();
		}
	}

	@Override
	public void onScrollChanged(int scroll, int oldScroll) {
		// Every scroll step redraws, so dispatchDraw shows the new position.
		invalidate();
		if (glScrollListener != null && glScrollListener != this) {
			glScrollListener.onScrollChanged(scroll, oldScroll);
		}
	}

	@Override
	public void onScreenChanged(int screen, int screenCount) {
		// The screen is recorded before forwarding, so the listener already sees the new value in
		// currentScreen.
		currentScreen = screen;
		if (glScrollListener != null && glScrollListener != this) {
			glScrollListener.onScreenChanged(screen, screenCount);
		}
	}

	@Override
	public void onScrollFinish(int screen) {
		// Same check as in the other callbacks: forwarding stops when the listener is the grid
		// itself.
		if (glScrollListener != null && glScrollListener != this) {
			glScrollListener.onScrollFinish(screen);
		}
	}
}
