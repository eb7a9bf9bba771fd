package com.go.launchershell.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout params structure for {@link PopupMenuContainer}
 */
public class PopupMenuContainer$LayoutParams extends FrameLayout.LayoutParams {
    
    public int left = 0;
    public int top = 0;
    
    public PopupMenuContainer$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
    
    /**
     * Copies the source size; left and top start at 0 and are read by PopupMenuContainer.onLayout.
     */
    public PopupMenuContainer$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
