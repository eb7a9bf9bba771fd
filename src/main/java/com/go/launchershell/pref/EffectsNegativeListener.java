/*
 * Handles the icon effect dialog's negative button: resets the icon effect list preference to the
 * stored key through setListPrefValue, then dismisses the dialog.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class EffectsNegativeListener implements DialogInterface.OnClickListener {
	// parent
	final GoEffectsSettingActivity owner;

	private final String key;

	EffectsNegativeListener(GoEffectsSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.setListPrefValue(owner.iconEffectPref, key);
		dialog.dismiss();
	}
}
