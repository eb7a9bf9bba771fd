/*
 * Plain record for one theme: its package, resources, icon, label, style and position.
 */
package com.go.launchershell.gowidget;

import android.content.res.Resources;

class ThemeInfo{
	public String packageName;
	public Resources resources = null;
	public int iconId = -1;
	public String label = "";
	public GoWidgetDataStore style;
	public int index = -1;
}
