/*
 * Sizes the sliding grid from its content when its height is not fixed. It takes the base measure
 * first, then sets rowCount to the rows the items need and multiplies by one sample item's height.
 * The larger rowCount also makes the page size cover every item, so they all fall on one screen.
 */
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.go.gl.view.GLView;

import com.go.gl.widget.ext.GLSlideGridView;

/**
 * A grid of an adapter's items (android:numColumns columns), in screens that slide sideways when
 * the items do not fit on one.
 */
public class GLGridView extends GLSlideGridView {

	public GLGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Without an exact height (wrap_content) the grid is as tall as the rows its items fill, each
	 * row as tall as an item needs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || adapter == null
				|| adapter.getCount() == 0) {
			return;
		}
		// Rows are rounded up: 10 items in 4 columns give (10 + 3) / 4 = 3 rows.
		rowCount = (adapter.getCount() + columnCount - 1) / columnCount;
		// The first child is used when one exists; before the first layout the adapter makes a
		// new, unattached view just for this measure.
		GLView item = getChildCount() > 0 ? getChildAt(0) : adapter.getView(0, null, this);
		// The sample gets exactly one cell's width and an unbounded height, so it reports the
		// height it needs.
		item.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / columnCount,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// For example, 3 rows of 80 px items with 8 px top and bottom padding need 256 px, which
		// resolveSize then fits to an AT_MOST limit.
		int height = rowCount * item.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * True when the grid covers everything behind it.
	 */
	public boolean isOpaque() {
		return false;
	}
}
