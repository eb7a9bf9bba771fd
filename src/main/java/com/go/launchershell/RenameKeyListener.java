/*
 * Turns Enter in the rename field into a click on the save button, except while inputLocked is
 * set.
 */
package com.go.launchershell;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Enter key in the rename field saves, as the save button does.
 */
class RenameKeyListener implements View.OnKeyListener {
	private final RenameDialogActivity owner;

	RenameKeyListener(RenameDialogActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER || owner.inputLocked) {
			return false;
		}
		// Both key events of Enter are consumed, but only the up event clicks, so one press saves
		// once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.findViewById(R.id.searchbuttonsave).performClick();
		}
		return true;
	}
}
