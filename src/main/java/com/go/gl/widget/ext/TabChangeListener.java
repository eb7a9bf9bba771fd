package com.go.gl.widget.ext;

/**
 * Listener for tab changes. Receives the tag of the newly selected tab.
 */
public interface TabChangeListener {
	void onTabChanged(String tabId);
}
