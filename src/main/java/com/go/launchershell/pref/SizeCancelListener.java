/*
 * A negative-button listener for the label size dialog that does what FontSizeDialog does on back:
 * it calls showStoredFontSize, then dismisses the dialog.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Discards the seek bar and shows the stored label size's entry again.
 */
class SizeCancelListener implements DialogInterface.OnClickListener {
	final FontSettingActivity owner;

	SizeCancelListener(FontSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showStoredFontSize();
		dialog.dismiss();
	}
}
