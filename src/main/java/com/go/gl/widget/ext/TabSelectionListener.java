package com.go.gl.widget.ext;

/**
 * Interface to watch the TabWidget.
 */
interface TabSelectionListener {
	/**
	 * requestFocus asks that focus also move into the selected tab's content.
	 */
	void onTabSelected(int tabIndex, boolean requestFocus);
}
