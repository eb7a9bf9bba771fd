package com.go.launchershell.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * posX/posY are absolute offsets inside the layer. onLayout uses them together with the inherited
 * width and height.
 */
public class WidgetZoomLayer$LayoutParams extends FrameLayout.LayoutParams {

	public int posX = 0;
	public int posY = 0;

	public WidgetZoomLayer$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public WidgetZoomLayer$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
