package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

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
	 * True when the grid covers everything behind it.
	 */
	public boolean isOpaque() {
		return false;
	}
}
