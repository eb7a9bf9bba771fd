/*
 * Switches the host to the selected tab. When asked, it then moves focus forward into the tab
 * content, after the switch so focus lands in the new content.
 */
package com.go.gl.widget.ext;

import android.view.View;

class TabSelectionHandler implements TabSelectionListener {
	final GLTabHost  tabHost;

	TabSelectionHandler(GLTabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public void onTabSelected(int tabIndex, boolean requestFocus) {
		tabHost.setCurrentTab(tabIndex);
		if (requestFocus) {
			tabHost.tabContent.requestFocus(View.FOCUS_FORWARD);
		}
	}
}
