/*
 * Pages the children horizontally: layout gives the screen size and page count to a ScreenScroller
 * and places each child one screen width apart, shifted by the current scroll. Touch events go to
 * the scroller, which reports scroll changes back through onScrollChanged, where the children are
 * moved by the change instead of being laid out again.
 */
package com.go.test;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLScrollListener;

/**
 * Content view of the test activities: each child is a page as large as the view, the pages lie
 * side by side, and a drag slides them. Taps go to the children.
 */
class ScribbleView extends GLViewGroup implements GLScrollListener {
	private final ScreenScroller scroller;

	ScribbleView(Context context) {
		super(context);
		scroller = new ScreenScroller(context, this);
	}

	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every child is forced to exactly the view's size, so each fills one page.
		int pageWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int pageHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(pageWidth, pageHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scroller.setScreenSize(r - l, b - t);
		scroller.setScreenCount(getChildCount());
		// Example: with screen width 480 and scroll 500, child 0 is placed at -500, child 1 at -20
		// and child 2 at 460.
		int left = -scroller.getScroll();
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += scroller.getScreenWidth();
		}
	}

	@Override
	public void computeScroll() {
		scroller.invalidateScroll();
	}

	/**
	 * Takes the gesture from the children once it drags.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scroller.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scroller.onTouchEvent(event);
		// Always consumes the event, so the rest of the drag keeps arriving here.
		return true;
	}

	@Override
	public void onScrollChanged(int scroll, int oldScroll) {
		for (int i = 0; i < getChildCount(); i++) {
			// Moves by old minus new scroll, so a scroll from 0 to 40 shifts every child 40 pixels
			// left.
			getChildAt(i).offsetLeftAndRight(oldScroll - scroll);
		}
		invalidate();
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScreenChanged(int screen, int screenCount) {
	}

	@Override
	public void onScrollFinish(int currentScreen) {
	}
}
