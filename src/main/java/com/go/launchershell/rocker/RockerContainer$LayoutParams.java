package com.go.launchershell.rocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * offsetX and offsetY are the child's left and top inside RockerContainer. The size comes from
 * width and height.
 */
public class RockerContainer$LayoutParams extends FrameLayout.LayoutParams {
	public int offsetX = 0;
	public int offsetY = 0;

	public RockerContainer$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public RockerContainer$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
