/*
 * Keeps owner.effectChecked in step with the dialog's checkboxes, which ConfirmEffectListener
 * later reads. which indexes that array, so the array must be at least as long as the item list.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Copies each checkbox toggle of the custom icon effect dialog into owner.effectChecked.
 */
class EffectCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final FunAppSettingActivity owner;

	EffectCheckListener(FunAppSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		owner.effectChecked[which] = isChecked;
	}
}
