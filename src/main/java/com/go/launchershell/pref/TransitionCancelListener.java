/*
 * A button listener holding the list value to restore; on click it sets that value on
 * owner.transitionPref through setListPrefValue, then dismisses the dialog.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * The cancel button reverts the transition preference to the given key and closes the dialog.
 */
class TransitionCancelListener implements DialogInterface.OnClickListener {
	final GoEffectsSettingActivity owner;

	private final String key;

	TransitionCancelListener(GoEffectsSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.setListPrefValue(owner.transitionPref, key);
		dialog.dismiss();
	}
}
