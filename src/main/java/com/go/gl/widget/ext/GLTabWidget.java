/*
 * Lays the tab indicators out in a row and gives each one a click listener that carries its child
 * index. While drawing, it dims every indicator but the current one.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

/**
 * The row of tab indicators of a GLTabHost. A click on an indicator selects its tab; the current
 * one is drawn fully opaque, the others dimmed.
 */
public class GLTabWidget extends GLLinearLayout {
	private static final int UNSELECTED_ALPHA = 128;

	TabSelectionListener selectionListener;
	private int currentTab = -1;

	public GLTabWidget(Context context) {
		super(context);
	}

	public GLTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void addTab(GLView indicator) {
		indicator.setFocusable(true);
		// getChildCount before addView is the new indicator's index (0 for the first), matching
		// the position of its spec in the host's list.
		indicator.setOnClickListener(new TabClickListener(this, getChildCount()));
		addView(indicator);
	}

	void setCurrentTab(int index) {
		currentTab = index;
		invalidate();
	}

	@Override
	protected boolean drawChild(GlCanvas canvas, GLView child, long drawingTime) {
		int alpha = canvas.getAlpha();
		if (indexOfChild(child) != currentTab) {
			canvas.multiplyAlpha(UNSELECTED_ALPHA);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		// The alpha saved before the child is put back, so one child's dimming doesn't carry over
		// to the next child.
		canvas.setAlpha(alpha);
		return more;
	}
}
