/*
 * Restores the icon effect list preference when its dialog is cancelled, by passing the key
 * captured at construction to the owner's setListPrefValue.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class EffectsCancelListener implements DialogInterface.OnCancelListener {
	// parent
	final GoEffectsSettingActivity owner;

	private final String key;

	EffectsCancelListener(GoEffectsSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.setListPrefValue(owner.iconEffectPref, key);
	}
}
