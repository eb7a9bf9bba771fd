/*
 * An image view that installs a ScanClickListener bound to itself at construction. refreshable
 * stays null until the detail view sets it in setWidgetInfo.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of the style that a GO widget's detail shows; a tap asks the refreshable (the
 * detail) for the next style.
 */
public class ScreenEditGoWidgetDetailScan extends ImageView {
	GoWidgetRefreshable refreshable;

	public ScreenEditGoWidgetDetailScan(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new ScanClickListener(this));
	}
}
