/*
 * Callback with a single refresh hook, which ScanClickListener calls on click.
 */
package com.go.launchershell.gowidget;

public interface GoWidgetRefreshable {
	void refresh();
}
