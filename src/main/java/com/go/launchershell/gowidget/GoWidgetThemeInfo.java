/*
 * One theme entry for the detail view: resources with a drawable id, text, grid position, name and
 * span; drawableId and rowIndex start at -1, and text starts empty.
 */
package com.go.launchershell.gowidget;

import android.content.res.Resources;

public class GoWidgetThemeInfo {
	 final ScreenEditGoWidgetDetailView owner;
	 public Resources resources;
	 public int drawableId;
	 public String text;
     public int rowIndex;
     public int columnIndex;
     public String name;
     public int spanCount;

	     GoWidgetThemeInfo(ScreenEditGoWidgetDetailView currentView) {
		owner = currentView;
		resources = null;
		drawableId = -1;
		text = "";
		rowIndex = -1;
		columnIndex = 0;
		spanCount = 0;
		 }
	}
