/*
 * Supplies a tab's indicator view by inflating the tab_indicator layout with the tab widget as
 * parent but not attaching it, then setting the stored icon on its icon child. Each call to
 * createView inflates a new view.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.R;

/**
 * Tab indicator that shows an icon.
 */
class DrawableTabIndicator implements TabIndicator {
	final GLTabHost tabHost;
	private final CharSequence label;
	private final Drawable icon;

	DrawableTabIndicator(GLTabHost tabHost, CharSequence label, Drawable icon) {
		this.tabHost = tabHost;
		this.label = label;
		this.icon = icon;
	}

	public GLView createView() {
		Context context = tabHost.getContext();

		GLLayoutInflater inflater = GLLayoutInflater.from(context);

		//Tab
		GLView tabIndicatorView = inflater.inflate(R.layout.tab_indicator, tabHost.tabWidget, false);

		//Tab Image
		GLImageView iconView = (GLImageView) tabIndicatorView.findViewById(R.id.icon);
		// The inflated layout must hold a GLImageView with id icon, or this line fails on a null
		// or a failed cast.
		iconView.setImageDrawable(icon);
		int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

		return tabIndicatorView;
	}
}
