package com.go.launchershell.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout params structure for {@link PopupMenu}
 */
public class PopupMenu$LayoutParams extends FrameLayout.LayoutParams {
    
    public int left = 0;
    public int top = 0;
    
    public PopupMenu$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
    
    /**
     * The two ints become left and top, not width and height; the size starts as MATCH_PARENT
     * until the caller overwrites it.
     */
    public PopupMenu$LayoutParams(int i, int j) {
        super(MATCH_PARENT, MATCH_PARENT);
        left = i;
        top = j;
    }
}
