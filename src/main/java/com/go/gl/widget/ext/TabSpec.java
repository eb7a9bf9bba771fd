package com.go.gl.widget.ext;

import android.graphics.drawable.Drawable;

/**
 * Specification for a tab.
 */
public class TabSpec {
	final GLTabHost tabHost;

	private String tag;

	TabIndicator indicator;
	TabContent content;

	/**
	 * indicator and content stay null until their setters are called.
	 */
	TabSpec(GLTabHost tabHost, String tag) {
		this.tabHost = tabHost;
		this.tag = tag;
	}

	/**
	 * Specify a label and an icon as the tab indicator.
	 */
	public TabSpec setIndicator(CharSequence label, Drawable icon) {
		indicator = new DrawableTabIndicator(tabHost, label, icon);
		return this;
	}

	/**
	 * Specify the id of the view that should be used as content
	 * of the tab.
	 */
	public TabSpec setContent(int viewId) {
		// The view must already exist in the tab content container, or this throws; the found view
		// is hidden at once.
		content = new ViewTabContent(tabHost, viewId);
		return this;
	}

	/**
	 * Returns the tag of the tab.
	 */
	public String getTag() {
		return tag;
	}
}
