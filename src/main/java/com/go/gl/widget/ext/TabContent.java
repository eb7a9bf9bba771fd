package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

/**
 * Container for the contents of a tab.
 */
interface TabContent {

	/**
	 * Returns the content view of this tab.
	 */
	GLView getContent();

	/**
	 * Hides the content of this tab.
	 */
	void hide();
}
