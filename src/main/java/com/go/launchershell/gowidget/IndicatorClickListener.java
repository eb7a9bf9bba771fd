/*
 * Click listener that holds a ScreenIndicator reference and runs no code when a click arrives.
 */
package com.go.launchershell.gowidget;

import android.view.View;

import com.go.component.ScreenIndicator;

class IndicatorClickListener implements android.view.View.OnClickListener {
	final ScreenIndicator owner;

	IndicatorClickListener(ScreenIndicator currentindicator) {
		owner = currentindicator;
	}

	@Override
	public void onClick(View paramView) {

	}
}
