/*
 * Stores each value from the colour picker's callbacks straight into fields of the owning
 * FontSettingActivity. Nothing is saved or redrawn here.
 */
package com.go.launchershell.pref;

/**
 * Keeps the colour picked in the colour dialog, and whether the custom colour is on, in the font
 * settings screen until the dialog closes.
 */
class FontSettingCallback implements ColorPickerListener {
	final FontSettingActivity owner;

	FontSettingCallback(FontSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onColorSelected(int color) {
		// Only the last colour selected before the dialog closes stays in labelColor.
		owner.labelColor = color;
	}

	@Override
	public void onStateChanged(boolean colorChanged) {
		owner.boldEnabled = colorChanged;
	}
}
