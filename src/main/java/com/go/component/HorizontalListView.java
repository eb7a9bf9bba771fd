package com.go.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.go.launchershell.AttrIds;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontally scrolling adapter view that keeps only on-screen children and recycles the rest
 * through recycleQueue. Children are placed in onLayout from scrollX, and a fling re-runs layout
 * until the scroller finishes.
 */
public class HorizontalListView extends AdapterView {

	private ViewCallback recycler;
	private int nextIndex = 0;
	/**
	 * Adapter index just left of the first child. It is -1 when the first child is item 0.
	 */
	int firstIndex = -1;
	/**
	 * Stays at MAX_VALUE until the last item has been laid out, so scrolling has no right limit
	 * before then.
	 */
	private int maxScroll = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to the view. It is zero or negative.
	 */
	private int displayOffset = 0; 
	private int dividerWidth = 0;
	private Queue recycleQueue = new LinkedList();
	protected int lastScrollX;
	protected int scrollX; 
	protected Scroller scroller; 
	boolean scrollReset = false;
	private GestureDetector gestureDetector; 
	protected ListAdapter adapter;
	private int fixedWidth = -1; 
	OnItemClickListener clickListener;
	OnItemSelectedListener selectedListener;
	OnItemLongClickListener longClickListener;
	/**
	 * MIN_VALUE makes the first settled layout post ResetRunnable.
	 */
	private int lastSelected = Integer.MIN_VALUE;
	public boolean autoLayout = true;
	private DataSetObserver dataObserver = new ListDataObserver(this);
	private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				AttrIds.horizontalListView, defStyle, 0);
		// Only the first styled attribute is read, as the divider width in pixels.
		dividerWidth = array.getDimensionPixelSize(0, 0);
		array.recycle();
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		reset();
	}

	/**
	 * Causes the view to reset, removing all views. Use this to re-layout view
	 * at runtime.
	 */
	synchronized private void reset() {
		nextIndex = 0;
		firstIndex = -1;
		displayOffset = 0;
		scrollX = 0;
		lastScrollX = 0;
		scroller = new Scroller(getContext());
		maxScroll = Integer.MAX_VALUE;
		lastSelected = Integer.MIN_VALUE;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		selectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return getListAdapter();
	}
	
	public ListAdapter getListAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setListAdapter((ListAdapter) adapter);
	}

	public void setListAdapter(ListAdapter adapter) {
		// A running fling would otherwise keep driving layout against the old data.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true); 
		}

		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// The new adapter must not be null, because it is registered without a check.
		this.adapter.registerDataSetObserver(dataObserver);
		this.clearList();
	}

	synchronized final void clearList() {
		recycleQueue.clear();
		reset(); 
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}

		// Index -1 appends the child and index 0 prepends it.
		addViewInLayout(child, index, params, true);

		int childWidthSpec;
		// fixedWidth <= 0 lets a child choose any width up to the list width. Otherwise every
		// child is exactly fixedWidth.
		if (fixedWidth <= 0) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
					MeasureSpec.AT_MOST);
		} else {
			childWidthSpec = MeasureSpec.makeMeasureSpec(fixedWidth,
					MeasureSpec.EXACTLY);
		}

		int childHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	synchronized protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null) {
			return;
		}

		// if it was decided to reset scroll, do that here, then do normal
		// layout
		if (scrollReset) {
			// reset() clears lastScrollX, so the value is saved and restored as scrollX. The
			// rebuild then applies the whole offset as dx.
			int tmpScroll = lastScrollX;
			reset();
			removeAllViewsInLayout();
			scrollX = tmpScroll;
			scrollReset = false;
		}

		// update scroll if computing
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}

		// avoid scrolling off the edges of the list
		if (scrollX <= 0) {
			scrollX = 0;
			// cause a fling to stop if it hits the edge
			scroller.forceFinished(true);
		}
		if (scrollX >= maxScroll) {
			scrollX = maxScroll;
			// cause a fling to stop if it hits the edge
			scroller.forceFinished(true);
		}

		// Shift applied to children on this pass. For example, lastScrollX 100 and scrollX 130
		// give -30, which moves the children 30px left.
		int dx = lastScrollX - scrollX;
		// Order matters. Off-screen children are recycled first so the fill can reuse them, then
		// every child is placed from displayOffset.
		@SuppressWarnings("unused") boolean removedLeft = removeOffscreen(dx);
		@SuppressWarnings("unused") boolean addedLeft = fillAndMeasure(dx);
		positionChildren(dx);
		lastScrollX = scrollX;

		// While flinging, layout runs again on the next frame. Once settled, ResetRunnable is
		// posted only if firstIndex changed.
		if (!scroller.isFinished()) {
			post(new LayoutRunnable(this));
		} else if (lastSelected != firstIndex) {
			lastSelected = firstIndex;
			post(new ResetRunnable(this));
		}
	}

	/**
	 * Notifies recycler of the left-most view that is not hidden behind the
	 * left edge.
	 */
	final void notifyFirstVisible() {
		if (adapter != null && recycler != null) {
			int visibleIndex = 0;
			// Skips children whose right edge lies before dividerWidth.
			while (visibleIndex < getChildCount()
					&& (getChildAt(visibleIndex).getRight() < dividerWidth)) {
				visibleIndex++;
			}
			recycler.onViewSelected(getChildAt(visibleIndex));
		}
	}

	/**
	 * Fill the areas to the right and to the left, then measure all children.
	 * 
	 * @param dx
	 *            delta x
	 * @return true if views were added on the left
	 */
	private boolean fillAndMeasure(int dx) {

		View rightView = getChildAt(getChildCount() - 1);
		int oldRightOffset = 0;
		if (rightView != null) {
			oldRightOffset = rightView.getRight();
		}

		fillRight(oldRightOffset, dx);

		View leftView = getChildAt(0);
		int oldLeftOffset = 0;
		if (leftView != null) {
			oldLeftOffset = leftView.getLeft();
		}

		boolean addedLeft = fillLeft(oldLeftOffset, dx);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			int childWidthSpec;
			if (fixedWidth <= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
						MeasureSpec.AT_MOST);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(fixedWidth,
						MeasureSpec.EXACTLY);
			}

			int childHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(),
					MeasureSpec.AT_MOST);

			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		return addedLeft;
	}

	/**
	 * Fill the area to the right logically and physically.
	 * 
	 * @param oldRightOffset
	 *            right edge of the last View
	 * @param dx
	 *            change in x
	 */
	private void fillRight(int oldRightOffset, int dx) {
		int rightOffset = oldRightOffset;

		// Adds views until the right edge passes the view width or the adapter runs out. No
		// divider follows the last item.
		while (rightOffset + dx < getWidth() && nextIndex < adapter.getCount()) {
			View newRightChild = adapter.getView(nextIndex,
					(View) recycleQueue.poll(), this);
			addAndMeasure(newRightChild, -1);
			if (nextIndex < adapter.getCount() - 1) {
				rightOffset += newRightChild.getMeasuredWidth() + dividerWidth;
			} else {
				rightOffset += newRightChild.getMeasuredWidth();
			}

			if (nextIndex == adapter.getCount() - 1) {
				// maxScroll is the scroll at which the last item's right edge meets the view's
				// right edge. For example, lastScrollX 0, rightOffset 1500 and width 480 give
				// 1020. It is clamped to 0 when all items fit.
				maxScroll = lastScrollX + rightOffset - getWidth();
			}

			if (maxScroll < 0) {
				maxScroll = 0;
			}

			nextIndex++;
		}
	}

	/**
	 * Fill the area to the left logically and physically.
	 * 
	 * @param oldLeftOffset
	 *            offset of the first pixel of the first View
	 * @param dx
	 *            change in x
	 */
	private boolean fillLeft(int oldLeftOffset, int dx) {
		int leftOffset = oldLeftOffset;
		int leftIndex;

		// Walks left from firstIndex while the left edge is still inside the view. Each added view
		// moves displayOffset left by its width plus the divider.
		for (leftIndex = firstIndex; leftOffset + dx > 0 && (leftIndex >= 0); --leftIndex) {
			View newLeftChild = adapter.getView(leftIndex,
					(View) recycleQueue.poll(), this);
			addAndMeasure(newLeftChild, 0); 
			leftOffset -= newLeftChild.getMeasuredWidth() + dividerWidth;
			displayOffset -= newLeftChild.getMeasuredWidth() + dividerWidth;
		}

		boolean addedLeft;

		if (leftIndex != firstIndex) {
			firstIndex = leftIndex;
			addedLeft = true;
		} else {
			addedLeft = false;
		}

		return addedLeft;
	}

	private boolean removeOffscreen(int dx) {
		View child = getChildAt(0);
		int leftIndex = firstIndex; 
		// A child is removed once its right edge would reach 0 or less. displayOffset grows by the
		// child's width plus the divider so the remaining children keep their place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth() + dividerWidth;
			recycleQueue.offer(child);
			removeViewInLayout(child);
			child = getChildAt(0);
			leftIndex++;
		}

		child = getChildAt(getChildCount() - 1);
		// Children shifted fully past the right edge are recycled, and nextIndex steps back so
		// fillRight fetches them again.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycleQueue.offer(child);
			removeViewInLayout(child);
			--nextIndex;
			child = getChildAt(getChildCount() - 1);
		}

		boolean removedLeft;
		if (leftIndex != firstIndex) {
			firstIndex = leftIndex;
			removedLeft = true;
		} else {
			removedLeft = false;
		}

		return removedLeft;
	}

	private void positionChildren(int dx) {
		int childCount = getChildCount();
		if (childCount > 0) {
			// displayOffset carries the scroll shift. Children are laid out left to right,
			// dividerWidth apart, each at its measured height.
			displayOffset += dx;
			int leftOffset = displayOffset;
			for (int index = 0; index < childCount; index++) {
				View child = getChildAt(index);
				int childWidth = child.getMeasuredWidth();
				child.layout(leftOffset, 0, leftOffset + childWidth,
						child.getMeasuredHeight());
				leftOffset += childWidth + dividerWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even when a child handled it, so flings work over
		// clickable children.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		synchronized (this) {
			// Velocity is negated because a rightward swipe lowers scrollX. The range is 0 to
			// maxScroll, and requestLayout() drives the animation.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		}
		requestLayout();

		return true;
	}

	protected boolean onDown(MotionEvent ev) {
		scroller.forceFinished(true);
		return true;
	}

	private BubbleTextView bubble;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The glow is drawn before the children so it appears behind them.
		drawSelectionBubble(canvas);
		super.dispatchDraw(canvas);
	}

	public void drawSelectionBubble(Canvas canvas) {
		canvas.save();
		if (bubble != null) {
			final int bubbleRadius = bubble.getGlowRadius();
			final Bitmap glow = bubble.getGlowBitmap();
			if (glow != null) {
				// Shifted by the glow radius so the enlarged glow bitmap lines up with the bubble
				// view.
				canvas.drawBitmap(glow, bubble.getLeft() + getPaddingLeft()
						- bubbleRadius, bubble.getTop() + getPaddingTop()
						- bubbleRadius, null);
			}
		}
		canvas.restore();
	}

}
