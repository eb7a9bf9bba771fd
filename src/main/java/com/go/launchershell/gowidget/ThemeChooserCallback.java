/*
 * Lets the chooser ask its host to close it; the container calls dismiss after it handles an
 * apply, upgrade or download click.
 */
package com.go.launchershell.gowidget;

public interface ThemeChooserCallback {
	public void dismiss();
}
