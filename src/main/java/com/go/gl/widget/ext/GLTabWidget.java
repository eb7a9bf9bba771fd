package com.go.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

/**
 * The row of tab indicators of a GLTabHost. A click on an indicator
 * selects its tab; the current one is drawn fully opaque, the others dimmed.
 */
public class GLTabWidget extends GLLinearLayout {
	private static final int UNSELECTED_ALPHA = 128;

	TabSelectionListener selectionListener;

	public GLTabWidget(Context context) {
		super(context);
	}

	public GLTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void addTab(GLView indicator) {
		indicator.setFocusable(true);
		indicator.setOnClickListener(new TabClickListener(this, getChildCount()));
		addView(indicator);
	}

	void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == index ? 255 : UNSELECTED_ALPHA);
		}
	}
}
