/*
 * Runs when the dialog is cancelled, for example by back, and resets the icon effect preference to
 * key. It calls no dismiss, since a cancelled dialog closes itself.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Cancelling the custom icon effect dialog reverts the preference to the given key.
 */
class DismissEffectListener implements DialogInterface.OnCancelListener {
	final FunAppSettingActivity owner;

	private final String key;

	DismissEffectListener(FunAppSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.setListPrefValue(owner.iconEffectPref, key);
	}
}
