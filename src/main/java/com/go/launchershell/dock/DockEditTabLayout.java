/*
 * Lays its children out side by side as tabs, each a quarter of its width and its full height.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class DockEditTabLayout extends GLLinearLayout {

	public DockEditTabLayout(Context context) {
		super(context, null);
	}

	public DockEditTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    	// 四个标签，位0-3
    	int width = (right - left) / 4;

    	for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
    		int tabLeft = i * width;
    		getChildAt(i).layout(tabLeft, 0, tabLeft + width, bottom - top);
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		
		cleanup();
    }
}
