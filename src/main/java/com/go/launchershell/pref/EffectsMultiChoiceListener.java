/*
 * Keeps the owner's iconEffectChecked array in step with the dialog's checkboxes, storing each
 * toggle at the clicked row's index.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class EffectsMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	// parent
	final GoEffectsSettingActivity owner;

	EffectsMultiChoiceListener(GoEffectsSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		owner.iconEffectChecked[which] = isChecked;
	}
}
