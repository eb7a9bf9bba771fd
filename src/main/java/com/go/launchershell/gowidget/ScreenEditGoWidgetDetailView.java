package com.go.launchershell.gowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.launchershell.R;

/**
 * A GO widget's detail in the screen edit layer, large (mode 200) or small (100).
 */
public class ScreenEditGoWidgetDetailView extends LinearLayout {
	public int mode = 200;
	private ThemeChooserCallback callback;
	private GoWidgetPositionListener modeListener;

	public ScreenEditGoWidgetDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(ThemeChooserCallback callback) {
		this.callback = callback;
	}

	public void setModeListener(GoWidgetPositionListener listener) {
		modeListener = listener;
	}

	public void setWidgetInfo(GoWidgetItem widget) {
		((TextView) findViewById(R.id.widget_title)).setText(widget.providerInfo.label);
	}

	public void showLargeView() {
	}

	public void showSmallView() {
	}
}
