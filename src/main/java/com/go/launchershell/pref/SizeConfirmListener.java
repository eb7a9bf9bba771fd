/*
 * A button listener that reads the activity's seekBar and writes through its fontSettings.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Stores the label size of the seek bar (progress 0 is size 10).
 */
class SizeConfirmListener implements DialogInterface.OnClickListener {
	final FontSettingActivity owner;

	SizeConfirmListener(FontSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For example, progress 4 stores size 14; with true, FontSettings writes the row and
		// notifies observers.
		owner.fontSettings.setFontSize(owner.seekBar.getProgress() + 10, true);
		owner.showStoredFontSize();
	}
}
