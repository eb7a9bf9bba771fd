/*
 * Restores the transition list preference when its dialog is cancelled, by passing the key
 * captured at construction to the owner's setListPrefValue.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class EffectsCancelRestoreListener implements DialogInterface.OnCancelListener {
	// parent
	final GoEffectsSettingActivity owner;

	private final String key;

	EffectsCancelRestoreListener(GoEffectsSettingActivity owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.setListPrefValue(owner.transitionPref, key);
	}
}
