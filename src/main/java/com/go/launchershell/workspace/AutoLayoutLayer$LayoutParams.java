package com.go.launchershell.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Absolute pixel position of a child inside AutoLayoutLayer, read by its onLayout.
 */
public class AutoLayoutLayer$LayoutParams extends FrameLayout.LayoutParams {

    public int left = 0;
    public int top = 0;

    public AutoLayoutLayer$LayoutParams(Context context, AttributeSet set) {
        super(context, set);
    }

    public AutoLayoutLayer$LayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }
}
