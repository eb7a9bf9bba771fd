/*
 * A paged grid that lets the user reorder its own items by dragging them, and spins its children
 * while it is in extruded mode. A long click records the pressed item as the origin in a
 * DragReorderController. The DragController's enter, over, move, exit and drop callbacks then feed
 * that controller the visible index range, the page size and cached cell corners, and ignore drags
 * from any other source. The controller calls back moveItem, shiftItems and onReorderFinished,
 * which forward to the GatherCallback listener. Cell corners are built once in onLayout and icon
 * anchors once per drag setup, until resetAnchors clears both flags.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.OnItemLongClickListener;
import com.go.gl.widget.ext.GLSlideGridView;
import com.go.launchershell.TopGlContainer.LayoutParams;
import com.go.launchershell.appdrawer.gather.GatherCallback;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragListener;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExtrusionGridView extends GLSlideGridView implements OnItemLongClickListener, ReorderCallback,
		DragListener, DropListener, DropTarget {
	
	/**
	 * Holds one int[]{x, y} top-left corner per cell of a single page, in row-major order, filled
	 * by onLayout and handed to the reorder controller.
	 */
	protected List cellPositions = new ArrayList();
	/**
	 * Given to the reorder controller in onInit; setHitRect changes this same object in place
	 * rather than replacing it.
	 */
	private Rect hitRect = new Rect();
	protected DragReorderController extrusionHelper;
	protected boolean extruded;
	protected boolean dragging;
	/**
	 * A long click sets this to the pressed position, and moveItem to the controller's index;
	 * onDrop compares it with the visible range.
	 */
	protected int targetIndex;
	protected int targetOffset;
	protected GatherCallback listener;
	protected DragController dropTarget;
	protected RandomSpinAnimationFactory animFactory = new RandomSpinAnimationFactory();
	protected WeakReference cacheRef;
	/**
	 * When set, computeAnchors returns at once. resetAnchors clears it.
	 */
	protected boolean anchorsComputed;
	/**
	 * When set, onLayout skips rebuilding cellPositions. resetAnchors clears it.
	 */
	protected boolean layoutCached;

	public ExtrusionGridView(Context context) {
		super(context);
		init(false);
		
	}

	public ExtrusionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(false);
		
	}

	public ExtrusionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(false);
		
	}

	@Override
	protected void onInit() {
		super.onInit();
		
		this.setOnItemLongClickListener(this);
		extrusionHelper = new DragReorderController(hitRect, getContext());
		extrusionHelper.setCallback(this);
	}

	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView v, int pos, long id) {
		// Only records the origin, with -1 as the offset until the controller supplies one;
		// returning true reports the long click as handled.
		targetIndex = pos;
		targetOffset = -1;
		extrusionHelper.setOriginAndTarget(targetIndex, targetOffset);
		return true;
	}

	protected boolean dragShortcut(GLView dragView, ShortcutInfo info,
			float[] touchPointRegardToScreenWorld, int flag) {
		// Passes this grid as the drag source, which is what acceptDrop and the drag callbacks
		// require before they react. Without a DragController it returns false.
		if (dropTarget != null) {
			return dropTarget.startDrag(dragView, this, info, 0, touchPointRegardToScreenWorld);
		}
		
		return false;
	}
	
	protected boolean dragShortcutFrom(GLView dragView, ShortcutInfo info,
			float[] touchPointRegardToScreenWorld, int flag, DropListener from) {
		if (dropTarget != null) {
			// The drag is started on behalf of from, so this grid's own drag callbacks will ignore
			// it unless from is this grid.
			return dropTarget.startDrag(dragView, from, info, 0, touchPointRegardToScreenWorld);
		}
		
		return false;
	}
	
	protected boolean dragItem(GLView picture, float[] touchPointRegardToScreenWorld, int flag) {
		if (dropTarget != null) {
			// The picture's tag must be an ItemInfo, or the cast throws.
			ItemInfo itemInfo = (ItemInfo)(picture.getTag());
			return dropTarget.startDrag(picture, this, itemInfo, 0, touchPointRegardToScreenWorld);
		}
		
		return false;
	}
	
	/**
	 * Gives each child a fresh spin and then sets extruded, so that applyChildAnimation keeps
	 * spinning children that are bound later.
	 */
	protected void startExtrusionAnimations() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			Animation anim = animFactory.createSpinAnimation();
			GLView child = getChildAt(i);
			if (child.getAnimation() != null) {
			}
			child.startAnimation(anim);
			onChildAnimationStart(child);
		}
		extruded = true;
	}
	
	/**
	 * Spins one child without calling onChildAnimationStart or changing the extruded flag.
	 */
	protected void startChildAnimation(GLView child) {
		Animation anim = animFactory.createSpinAnimation();
		if (child.getAnimation() != null) {
		}
		child.startAnimation(anim);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Skipped once cached or while there are no pages. An empty grid returns before the flag
		// is set, so the next layout tries again.
		if (layoutCached || pageCount < 1) {
			return;
		}
		if (cellPositions.size() > 0) {
			cellPositions.clear();
		}
		if (this.getChildCount() == 0) {
			return;
		}
		// Cache the top-left corner of every cell on a page
		GLView first = this.getItemView(0);
		// Every cell is taken to share item 0's size. For example, with item 0 at (10, 20) and 80
		// by 100 in size, row 1 column 2 is stored as (170, 120).
		final int leftCorner = first.getLeft();
		final int topCorner = first.getTop();
		final int width = first.getWidth();
		final int height = first.getHeight();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				int[] position = new int[] { j * width + leftCorner, i * height + topCorner};
				cellPositions.add(position);
			}
		}
		layoutCached = true;
	}
	
	protected int getLastVisibleIndex() {
		// For example, a 4 by 4 page on screen 1 gives 31, clamped to 19 when there are 20 items.
		// An empty grid gives -1.
		int ret = (currentScreen + 1) * columnCount * rowCount - 1;
		int count = adapter != null ? adapter.getCount() : getChildCount();
		if (ret >= count) {
			ret = count - 1;
		}
		return ret;
	}
	
	protected int getLastIndexForPage(int index) {
		// Same as getLastVisibleIndex but for the given page rather than currentScreen.
		int ret = (index + 1) * columnCount * rowCount - 1;
		int count = adapter != null ? adapter.getCount() : getChildCount();
		if (ret >= count) {
			ret = count - 1;
		}
		return ret;
	}
	
	protected int getFirstVisibleIndex() {
		// While the page start lies past the item count, this steps back a page and also
		// decrements currentScreen, so calling it can change the current page. A start equal to the
		// count is kept.
		int ret = currentScreen * columnCount * rowCount;
		int count = adapter != null ? adapter.getCount() : getChildCount();
		// For example, with 4 by 4 pages, screen 2 and 20 items, the start 32 steps back to 16 and
		// currentScreen becomes 1.
		while (ret > count) {
			ret -= columnCount * rowCount;
			currentScreen--;
		}
		return ret;
	}
	
	/**
	 * Returns the page's first index, such as 16 for page 1 of 4 by 4 pages.
	 */
	protected int getFirstIndexForPage(int index) {
		int ret = index * columnCount * rowCount;
		int count = adapter != null ? adapter.getCount() : getChildCount();
		// Like getFirstVisibleIndex, this decrements currentScreen rather than the page argument.
		while (ret > count) {
			ret -= columnCount * rowCount;
			currentScreen--;
		}
		return ret;
	}
	
	protected int getPageSize() {
		return columnCount * rowCount;
	}

	@Override
	public boolean onDrop(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragInfo, Object dropInfo, DragLocation loc) {
		// Returns false for drops from other sources and true for every drop this grid started.
		if (source != this) {
			return false;
		}
		dragging = false;
		// Because of short-circuiting, getFirstVisibleIndex, which may move currentScreen back,
		// runs only when targetIndex is not past the last visible index. When targetIndex lies off
		// the page, the drag view's layout position is handed to the controller.
		if (dragInfo != null && (targetIndex > getLastVisibleIndex() || targetIndex < getFirstVisibleIndex())) {
			LayoutParams layoutParams = dragInfo.getDragLayoutParams();
			extrusionHelper.setDragX(layoutParams.posX);
			extrusionHelper.setDragY(layoutParams.posY);
		}
		return true;
	}

	/**
	 * The controller is kept in the field named dropTarget; the drag methods use it to start
	 * drags.
	 */
	public void setDragController(DragController dragController) {
		dropTarget = dragController;
		
	}

	@Override
	public void onDragBegin(DropListener source, Object dragInfo, int scale) {
	}

	@Override
	public void onDragEnd() {
		// Ends the reorder state and lets the listener accept drags again, if one is set.
		dragging = false;
		if (listener != null) {
			listener.setDragEnabled(true);
		}
	}

	@Override
	public void onDragDone(Object dragInfo, Object dropTarget, boolean success,
			DragLocation sourceObjLocationInfo) {
		// Applies only when the drag info is this grid. The location then comes from the
		// controller's drag right and bottom edges.
		if (dragInfo == this) {
			sourceObjLocationInfo.setLocation(extrusionHelper.getDragRight(), extrusionHelper.getDragBottom());
			sourceObjLocationInfo.setLevel(2);
			sourceObjLocationInfo.setIndex(200);
		}
	}

	@Override
	public void onDragOver(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		// Runs before the source check, so a drag from any source sets the anchors once.
		computeAnchors();
		if (source != this) {
			return;
		}
		extrusionHelper.setRange(getFirstVisibleIndex(), getLastVisibleIndex(), getPageSize());
		// The range is refreshed on every move, because getFirstVisibleIndex can change
		// currentScreen.
		extrusionHelper.updateDragPosition(x, y, xOffset, yOffset, dragView, cellPositions);
		
	}

	@Override
	public void onDragExit(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		if (source != this) {
			return;
		}
		extrusionHelper.setRange(getFirstVisibleIndex(), getLastVisibleIndex(), getPageSize());
		// Leaving the grid with its own drag makes the controller reorder at once, with -1 as the
		// final argument.
		extrusionHelper.reorderOnDrop(x, y, xOffset, yOffset, dragView, cellPositions, -1);
		
	}

	@Override
	public boolean acceptDrop(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		return source == this;
	}
	
	@Override
	public void onDragEnter(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		computeAnchors();
		if (source != this) {
			return;
		}
		// onDragMove forwards touches only while this flag is set. Only a drag this grid started
		// sets it, and onDrop or onDragEnd clears it.
		dragging = true;
		
		// The drag view's layout position is used as the offset that the controller starts from.
		int[] offset = new int[] { dragView.getLayoutX(), dragView.getLayoutY()};
		extrusionHelper.startDrag(x, y, dragView, offset);
	}
	
	@Override
	public void onDragExited() {
		
	}

	@Override
	public void onDragMove(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		if (dragging) {
			extrusionHelper.updateTouch(x, y);
		}
	}
	
	public void applyChildAnimation(GLView animationTarget) {
		// While extruded, a newly bound child starts spinning. Otherwise any animation still
		// running on it is cancelled.
		if (extruded) {
			animationTarget.startAnimation(animFactory.createSpinAnimation());
		} else {
			Animation anim = animationTarget.getAnimation();
			if (anim != null && !anim.hasEnded()) {
				anim.cancel();
			}
		}
	}

	@Override
	public boolean canPlaceAt(int[] position, int gridType, float factor,
			int itemWidth, int itemHeight, float magnifyingPowerToRespond) {
		// Accepts every position, whatever the arguments.
		return true;
	}

	@Override
	public GLView getChildView(int index) {
		return getItemView(index);
	}

	@Override
	public void moveItem(int index, int offset) {
		// This only records the values. Listeners are told through shiftItems.
		targetIndex = index;
		targetOffset = offset;
		
	}

	@Override
	public void shiftItems(int index, int offset,	boolean yesOrOnParentView) {
		// The values are recorded first so the listener gets the new pair. The controller's origin
		// is only moved after the listener has been told.
		moveItem(index, offset);
		
		if (listener != null) {
			listener.onGatherRangeChanged(targetIndex, targetOffset, yesOrOnParentView);
		}
		// The dragged item now stands at the offset, where the next shift starts from.
		extrusionHelper.setOriginIndex(offset);
	}

	@Override
	public void onReorderFinished() {
		// Lets the listener accept drags again once reordering has finished, if one is set.
		if (listener != null) {
			listener.setDragEnabled(true);
		}
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public void onScreenChanged(int presentScreenIndex, int newScreenIndex) {
		super.onScreenChanged(presentScreenIndex, newScreenIndex);
	}

	@Override
	public void setLayerId(int screenIndex) {
	}

	public void setHitRect(int x, int y, int width, int height) {
		// Converts a size to right and bottom edges. For example, (10, 20, 100, 50) becomes the
		// rectangle from (10, 20) to (110, 70).
		hitRect.set(x, y, x + width, y + height);
	}

	public void setDropTarget(GatherCallback l) {
		// Until this is called, listener is null, and shiftItems, onDragEnd and onReorderFinished
		// skip their notifications.
		listener = l;
		
	}

	public void setCacheRef(WeakReference wrCache) {
		this.cacheRef = wrCache;
	}

	protected void onChildAnimationStart(GLView animationTarget) {
		
	}
	
	public boolean isExtruded() {
		return extruded;
	}

	protected void computeAnchors() {
		if (anchorsComputed) {
			return;
		}
		// Item 0 must be a GLLinearLayout with at least one child, or the cast or lookup fails.
		// For example, a 100 by 120 cell with a 60 by 60 label at (20, 10) gives an icon center of
		// (50, 40) and a vector of (0, 20) from the icon center to the cell center.
		GLLinearLayout first = (GLLinearLayout)getItemView(0);
		GLView label = first.getChildAt(0);
		int[] iconCenter = new int[] { label.getLeft() + label.getWidth() / 2, label.getTop() + label.getHeight() / 2};
		int[] largestIconSize = new int[] { label.getWidth(), label.getHeight()};
		int[] screenCenterToIconCenter = new int[] { - (label.getLeft() + label.getWidth() / 2) + first.getWidth() / 2, - (label.getTop() + label.getHeight() / 2) + first.getHeight() / 2 };
		int[] iconPosInScreen = new int[2];
		// This fills in the grid's own location in the window, not the icon's.
		getLocationInWindow(iconPosInScreen);
		extrusionHelper.configure(iconCenter, largestIconSize, screenCenterToIconCenter, iconPosInScreen);
		
		anchorsComputed = true;
	}
	
	public void resetAnchors() {
		// The next layout rebuilds cellPositions, and the next drag enter or over recomputes the
		// anchors.
		anchorsComputed = false;
		layoutCached = false;
	}
}
