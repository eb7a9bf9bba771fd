/*
 * Toggles a ScreenEditLayout on click: a collapsed layout is restored through restoreFromNoRoom,
 * otherwise its current view is hidden.
 */
package com.go.launchershell.gowidget;

import android.view.View;

class LayoutToggleListener implements
		android.view.View.OnClickListener {
	final ScreenEditLayout owner;

	LayoutToggleListener(ScreenEditLayout currentlayout) {
		owner = currentlayout;
	}

	@Override
	public void onClick(View paramView) {
		if (owner.collapsed) {
			owner.restoreFromNoRoom();
		} else {
			owner.hideCurrentView();
		}
	}
}
