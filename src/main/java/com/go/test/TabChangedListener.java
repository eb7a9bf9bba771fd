/*
 * Tab-change callback that copies the tab host's current tab index and current view into the
 * activity's fields, so the activity can read them without asking the host.
 */
package com.go.test;

import com.go.gl.widget.ext.TabChangeListener;

/**
 * Keeps the activity's current tab and content view in step with the tab host.
 */
class TabChangedListener implements TabChangeListener {
	final GLTabHostTestActivity activity;

	TabChangedListener(GLTabHostTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		activity.currentTab = activity.tabHost.getCurrentTab();
		activity.tabContent = activity.tabHost.getCurrentView();
	}
}
