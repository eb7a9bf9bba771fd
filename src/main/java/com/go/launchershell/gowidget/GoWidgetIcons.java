/*
 * Holds a numeric id with its normal and selected drawables as public fields.
 */
package com.go.launchershell.gowidget;

import android.graphics.drawable.Drawable;

class GoWidgetIcons {
	public int id;
	public Drawable normalIcon;
	public Drawable selectedIcon;
}
