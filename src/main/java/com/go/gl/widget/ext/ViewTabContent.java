package com.go.gl.widget.ext;

import android.view.View;

import com.go.gl.view.GLView;

/**
 * Tab content backed by a view found by id in the tab content container.
 */
class ViewTabContent implements TabContent {
	final GLTabHost tabHost;

	private final GLView view;

	/**
	 * The view is looked up once; after that only its visibility changes, hidden until getContent
	 * shows it.
	 */
	ViewTabContent(GLTabHost tabHost, int viewId) {
		this.tabHost = tabHost;
		view = tabHost.tabContent.findViewById(viewId);
		// A missing id fails when the tab is built rather than on first selection.
		if (view == null) {
			throw new RuntimeException(
				"Could not create tab content because "+
					"could not find view with id " + viewId);
		}
		view.setVisibility(View.GONE);
	}

	public GLView getContent() {
		view.setVisibility(View.VISIBLE);
		return view;
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}
}
