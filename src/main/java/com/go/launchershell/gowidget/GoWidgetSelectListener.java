/*
 * Callback for selecting, moving and removing widgets identified by id.
 */
package com.go.launchershell.gowidget;

public interface GoWidgetSelectListener {

	void onSelect(int widgetId);

	void onMove(int fromId, int toId);

	void onRemove(int widgetId);
}
