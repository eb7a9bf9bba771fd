/*
 * Shows one widget item's title and cycles through its styles. setWidgetInfo stores the style
 * list, resets to the first style and wires the buttons and the scan view back to this view.
 * showStyle then fills in the title, preview, size grid and indicator for the style at current.
 * refresh advances current modulo the count. onClick either reports mode to the mode listener or
 * dispatches the current style and dismisses through the callback. setCallback and setModeListener
 * must be called before either button is pressed.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

import java.util.ArrayList;

/**
 * A GO widget's detail in the screen edit layer: its name and one of its styles at a time (a tap
 * on the style's picture, the scan, shows the next), large (mode 200: with the style's size on a 4 by 4
 * grid) or small (100). The size button asks the mode listener to turn to the other size; add
 * places the style on the current screen (2007 to the launcher) and the detail goes.
 */
public class ScreenEditGoWidgetDetailView extends LinearLayout implements View.OnClickListener,
		GoWidgetRefreshable {
	/**
	 * This class only hands mode as it is to the mode listener and never changes it itself.
	 */
	public int mode = 200;
	private ThemeChooserCallback callback;
	private GoWidgetPositionListener modeListener;
	private ArrayList styles;
	private int current;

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
		styles = widget.styles;
		// styles must hold at least one entry, since showStyle reads the entry at index current
		// straight away.
		current = 0;
		((InfoScreenIndicator) findViewById(R.id.widget_theme_indicator))
				.setPageCount(styles.size());
		((ScreenEditGoWidgetDetailScan) findViewById(R.id.widgetsubviewimage)).refreshable = this;
		findViewById(R.id.widget_detail_size).setOnClickListener(this);
		findViewById(R.id.apply_theme_button).setOnClickListener(this);
		showStyle();
	}

	private void showStyle() {
		WidgetConfig style = (WidgetConfig) styles.get(current);
		((TextView) findViewById(R.id.widgetstyletitle)).setText(style.themeName);
		ScreenEditGoWidgetDetailScan scan = (ScreenEditGoWidgetDetailScan) findViewById(
				R.id.widgetsubviewimage);
		scan.setImageDrawable(style.resources.getDrawable(style.previewId));
		GoWidgetStyleAdapter size = new GoWidgetStyleAdapter(scan, getContext());
		size.highlightGrid(style.heightCells, style.widthCells);
		((GridView) findViewById(R.id.widgetgridview)).setAdapter(size);
		((InfoScreenIndicator) findViewById(R.id.widget_theme_indicator)).setCurrent(current);
	}

	/**
	 * The next style shows (a tap on the picture).
	 */
	@Override
	public void refresh() {
		// Wraps to the first style after the last: with 3 styles, taps show 0, 1, 2, then 0 again.
		current = (current + 1) % styles.size();
		showStyle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.widget_detail_size) {
			modeListener.onPositionChanged(mode);
		} else {
			// Any click other than on the size button counts as add. Only the size and apply
			// buttons get this listener in setWidgetInfo.
			LauncherApplication.dispatchEvent(0, this, 2007, 0, styles.get(current));
			callback.dismiss();
		}
	}

	public void showLargeView() {
		findViewById(R.id.widgetgridview).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.widget_detail_size)).setText(R.string.widget_detail_small);
	}

	public void showSmallView() {
		findViewById(R.id.widgetgridview).setVisibility(View.GONE);
		((Button) findViewById(R.id.widget_detail_size)).setText(R.string.widget_detail_large);
	}
}
