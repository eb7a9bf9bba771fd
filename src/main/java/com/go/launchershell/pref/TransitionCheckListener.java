/*
 * A multi-choice listener that writes into the owner's shared transitionChecked array, which
 * TransitionConfirmListener reads on confirm; which is the row index.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

/**
 * Copies each checkbox toggle of the custom transition dialog into owner.transitionChecked.
 */
class TransitionCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final GoEffectsSettingActivity owner;

	TransitionCheckListener(GoEffectsSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		owner.transitionChecked[which] = isChecked;
	}
}
