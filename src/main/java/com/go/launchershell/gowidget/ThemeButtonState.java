/*
 * Three modes of the chooser's apply button, each deciding what a click on it does.
 */
package com.go.launchershell.gowidget;

enum ThemeButtonState {
	ApplyWidgetTheme,
	UpgradeWidget,
	DownloadTheme,
}
