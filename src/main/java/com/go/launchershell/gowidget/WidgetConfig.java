/*
 * Holds a widget's label, package, class, preview, theme, cell size, style and type as public
 * fields, and can copy itself through clone.
 */
package com.go.launchershell.gowidget;

import android.content.res.Resources;

public class WidgetConfig implements Cloneable{
	public String label;
	public String packageName;
	public String className = "";
	public String title = "";
	public String description = "";
	public Resources resources = null;
	public int previewId = -1;
	public String themeName = "";
	public int widthCells = 0;
	public int heightCells = 0;
	public int styleId = -1;
	public int minWidth = 0;
	public int minHeight = 0;
	public int widgetType = -1;
	
	/**
	 * Makes a shallow copy, so the strings and the Resources reference are shared with the
	 * original; null is returned only if Object.clone throws, which it does not for a Cloneable
	 * class.
	 */
	@Override
	public Object clone() {
		WidgetConfig info = null;
		try {
			info = (WidgetConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}	
}
