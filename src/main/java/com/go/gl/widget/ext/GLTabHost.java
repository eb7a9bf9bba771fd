/*
 * Keeps a list of tab specs and the index of the current tab, and keeps the tab widget's highlight
 * and the visible content in step with that index. setup must run before addTab. It looks up the
 * indicator row and the content group, and it hands the widget a selection callback and the
 * indicators a key listener, both bound to this host. addTab appends a spec's indicator view to
 * the widget and the spec to the list in the same call, so a list index and a widget child index
 * always name the same tab. setCurrentTab hides the old content, asks the new spec for its content
 * view and reports the new tag.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import java.util.ArrayList;

/**
 * Container of tabs, as Android's TabHost: its layout holds a GLTabWidget with the id
 * android:id/tabs, which shows the tab indicators, and a group with the id android:id/tabcontent,
 * which holds the content views. Only the current tab's content is visible.
 */
public class GLTabHost extends GLFrameLayout {
	GLTabWidget tabWidget;
	GLViewGroup tabContent;

	private final ArrayList<TabSpec> tabSpecs = new ArrayList<TabSpec>();
	/**
	 * -1 means no tab has been added yet; addTab tests for it to make the first tab current.
	 */
	private int currentTab = -1;
	private GLView currentView;
	private TabChangeListener onTabChangeListener;
	private TabKeyListener tabKeyListener;

	public GLTabHost(Context context) {
		super(context);
	}

	public GLTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finds the tab widget and the content group; call it before adding tabs.
	 */
	public void setup() {
		tabWidget = (GLTabWidget) findViewById(android.R.id.tabs);
		if (tabWidget == null) {
			throw new RuntimeException(
					"Your TabHost must have a TabWidget whose id attribute is 'android.R.id.tabs'");
		}
		tabWidget.selectionListener = new TabSelectionHandler(this);
		tabKeyListener = new TabKeyListener(this);
		tabContent = (GLViewGroup) findViewById(android.R.id.tabcontent);
		if (tabContent == null) {
			throw new RuntimeException("Your TabHost must have a FrameLayout whose id attribute is "
					+ "'android.R.id.tabcontent'");
		}
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(this, tag);
	}

	/**
	 * Adds the tab's indicator to the tab widget; the first tab added becomes the current one.
	 */
	public void addTab(TabSpec tabSpec) {
		if (tabSpec.indicator == null) {
			throw new IllegalArgumentException("you must specify a way to create the tab indicator.");
		}
		if (tabSpec.content == null) {
			throw new IllegalArgumentException("you must specify a way to create the tab content");
		}
		GLView tabIndicator = tabSpec.indicator.createView();
		tabIndicator.setOnKeyListener(tabKeyListener);
		tabWidget.addTab(tabIndicator);
		tabSpecs.add(tabSpec);
		if (currentTab == -1) {
			setCurrentTab(0);
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public String getCurrentTabTag() {
		// Null until the first tab is added, since currentTab is -1 until then.
		return currentTab >= 0 ? tabSpecs.get(currentTab).getTag() : null;
	}

	public GLView getCurrentView() {
		return currentView;
	}

	/**
	 * Hides the current tab's content, shows the one of the tab at index, and tells the listener.
	 */
	public void setCurrentTab(int index) {
		// Out-of-range indices and a repeat of the current index return at once, so the listener
		// only hears real changes; with no tabs every index returns here.
		if (index < 0 || index >= tabSpecs.size() || index == currentTab) {
			return;
		}
		// Before the first tab there is no old content to hide.
		if (currentTab != -1) {
			tabSpecs.get(currentTab).content.hide();
		}
		currentTab = index;
		TabSpec spec = tabSpecs.get(index);
		tabWidget.setCurrentTab(index);
		currentView = spec.content.getContent();
		invalidate();
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(spec.getTag());
		}
	}

	public void setOnTabChangedListener(TabChangeListener listener) {
		onTabChangeListener = listener;
	}
}
