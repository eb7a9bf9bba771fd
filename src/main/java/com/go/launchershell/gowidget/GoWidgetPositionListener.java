/*
 * Callback that receives the page number after a position change.
 */
package com.go.launchershell.gowidget;

public interface GoWidgetPositionListener {
	void onPositionChanged(int page);
}
