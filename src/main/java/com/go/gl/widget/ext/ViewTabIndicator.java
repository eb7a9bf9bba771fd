package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

/**
 * Indicator for a tab. This provides the label and/or icon for the tab.
 */
class ViewTabIndicator implements TabIndicator {

	private GLView view;

	public GLView createView() {
		return view;
	}
}
