/*
 * Declares two callbacks that each take an integer cell position: one to insert a theme and one to
 * remove it.
 */
package com.go.launchershell.gowidget;

public interface ThemeCellListener {
	void insertThemeAt(int toWhere);
	void removeThemeAt(int cellXY);
}
