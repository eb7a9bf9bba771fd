/*
 * Reports size changes of the rename dialog panel after its first layout. The first onSizeChanged
 * call records the starting size, which getInitialWidth and getInitialHeight return, and notifies
 * nobody. Every later change goes to the listener set through setSizeListener.
 */
package com.go.launchershell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RenameDialogResizeLayout extends LinearLayout{
	private boolean sizeInitialized = false;
	private int initialWidth = 0;
	private int initialHeight = 0;
	private OnCellChangedListener sizeListener;
	public RenameDialogResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setSizeListener(OnCellChangedListener cellListener) {
		this.sizeListener = cellListener;
	}

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Until the first size arrives, both getters return 0.
		if (!sizeInitialized) {
			this.initialWidth = w;
			this.initialHeight = h;
			sizeInitialized = true;
		} else {
			// With no listener set, later changes are dropped.
			if (this.sizeListener != null) {
				sizeListener.onCellChanged(w, h, oldw, oldh);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public int getInitialWidth() {
		return initialWidth;
	}
	public int getInitialHeight() {
		return initialHeight;
	}
	
}
