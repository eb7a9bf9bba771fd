/*
 * Dialog button listener that holds the settings activity and the preference key to go back to. It
 * saves no effect.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * The cancel button reverts the icon effect preference to the given key and closes the dialog.
 */
class CancelEffectListener implements DialogInterface.OnClickListener {
	final FunAppSettingActivity owner;

	private final String key;

	CancelEffectListener(FunAppSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.setListPrefValue(owner.iconEffectPref, key);
		// Dismissed explicitly, after the preference value is reset.
		dialog.dismiss();
	}
}
