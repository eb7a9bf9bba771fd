/*
 * Holds the font settings activity and calls its saveSettings on every dismiss, whether the colour
 * dialog was confirmed or cancelled.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Saves the label colour when the colour dialog closes.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final FontSettingActivity owner;

	DialogDismissListener(FontSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.saveSettings();
	}
}
