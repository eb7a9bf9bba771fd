package com.go.gl.widget.ext;

import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;

class TabClickListener implements GLOnClickListener {
	final GLTabWidget tabWidget;

	private final int index;

	TabClickListener(GLTabWidget tabWidget, int index) {
		this.tabWidget = tabWidget;
		this.index = index;
	}

	/**
	 * A click on the tab selects it and always requests focus for the content.
	 */
	@Override
	public void onClick(GLView box) {
		tabWidget.selectionListener.onTabSelected(index, true);
	}
}
