/*
 * Lays out children in a single vertical stack and clips text children to their own bounds when
 * drawing.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;

public class TabTextView extends GLLinearLayout {

	public TabTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		// Children are stacked from the top edge in order, each at its measured height.
		// FILL_PARENT children span the width minus their own padding, and all others are centred
		// horizontally.
		int curTopPos = t;
		int childHeight = 0;
		int childWidth = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			childHeight = child.getMeasuredHeight();
			childWidth = child.getMeasuredWidth();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			if (lp.width == LinearLayout.LayoutParams.FILL_PARENT) {
				child.layout(child.getPaddingLeft(), curTopPos, r - l - child.getPaddingRight(), curTopPos + childHeight);
			} else {
				// For example, a layout 200 wide with a child 80 wide gives margin 60, so the
				// child spans 60 to 140.
				int margin = (r - l - childWidth) / 2;
				child.layout(0 + margin, curTopPos, margin + childWidth, curTopPos + childHeight);
			}
			curTopPos += childHeight;
		}
	}

	@Override
	protected boolean drawChild(GlCanvas canvas, GLView child, long drawingTime) {
		// Text wrappers are clipped to their own box before drawing.
		if (child instanceof GLTextViewWrapper) {
			canvas.clipToCoords(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		}
		return super.drawChild(canvas, child, drawingTime);
	}

}
