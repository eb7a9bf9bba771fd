package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

/**
 * Indicator for a tab. This provides the label and/or icon for the tab.
 */
interface TabIndicator {
	/**
	 * Returns the view that represents this tab.
	 */
	GLView createView();
}
