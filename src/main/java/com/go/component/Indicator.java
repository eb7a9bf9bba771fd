/*
 * A view group that positions no children itself. When interceptEnabled is set, it watches
 * intercepted touches to classify a horizontal drag. A down event records the raw screen point and
 * clears dragDirection. Later move events set the direction only once, to right or left, as soon
 * as the raw x distance reaches DRAG_SLOP. The result of interception is whatever ViewGroup's own
 * onInterceptTouchEvent returns.
 */
package com.go.component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.utils.DisplayUtils;

public class Indicator extends ViewGroup {
	protected int orientation = LinearLayout.HORIZONTAL;
	protected int itemCount;
	protected int selectedItem;
	protected float progress;
	protected ScrollListener pageListener;
	protected boolean interceptEnabled;
	protected Point downPoint = new Point(-1, -1);
	protected int dragDirection = 0; // 0 not determined, 1 left, 2 right.

	protected static final int DRAG_DIR_LEFT = 1;
	protected static final int DRAG_DIR_RIGHT = 2;

	public static final int DRAG_SLOP = DisplayUtils.dpToPx(6);

	public Indicator(Context context) {
		super(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean ret = false;

		if (interceptEnabled) {
			ret = super.onInterceptTouchEvent(ev);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint.x = (int) ev.getRawX();
				downPoint.y = (int) ev.getRawY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float rawX = ev.getRawX();
				if (dragDirection == 0) {
					// Raw screen coordinates keep the measure independent of where the view sits.
					// For example, with DRAG_SLOP of 9 pixels, a down at x 100 followed by a move
					// to 112 gives right, and a move to 95 leaves the direction undecided.
					if (DRAG_SLOP <= rawX - downPoint.x) {
						dragDirection = DRAG_DIR_RIGHT;
					} else if (DRAG_SLOP <= downPoint.x - rawX) {
						dragDirection = DRAG_DIR_LEFT;
					}
				}
				break;
			}
		}

		return ret;
	}
}
