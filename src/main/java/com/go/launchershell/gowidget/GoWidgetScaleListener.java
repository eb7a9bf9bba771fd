/*
 * Callback that receives a scale factor and a column count.
 */
package com.go.launchershell.gowidget;

public interface GoWidgetScaleListener {

	void onScale(float scale);

	void onColumns(int columns);
}
