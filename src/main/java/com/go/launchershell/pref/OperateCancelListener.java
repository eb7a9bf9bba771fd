/*
 * Undoes a gesture action choice when its dialog is cancelled. It rewrites the preference summary
 * from the gesture's current action. It then puts the owner's current preference back to the value
 * kept in savedValues and refreshes it.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.preference.ListPreference;

import com.go.launchershell.pref.menu.GestureSettings;

class OperateCancelListener implements DialogInterface.OnCancelListener {
	// parent
	final OperateSettingActivity owner;

	private final ListPreference preference;
	private final String[] values;
	private final GestureSettings gesture;
	private final String[] labels;

	OperateCancelListener(OperateSettingActivity owner,
						  ListPreference preference,
						  String[] values,
						  GestureSettings gesture,
						  String[] labels) {
		this.owner = owner;
		this.preference = preference;
		this.values = values;
		this.gesture = gesture;
		this.labels = labels;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (preference != null) {
			// Finds the label whose value equals gesture.action; with no match the summary is left
			// as it was.
			for (int i = 0; i < values.length; i++) {
				if (Integer.parseInt(values[i]) == gesture.action) {
					preference.setSummary(preference.getEntry() + "->" + labels[i]);
					break;
				}
			}
			OperateSettingActivity.restoreValue(owner, owner.currentPref, (String) owner.savedValues.get(owner.currentPref));
			owner.refreshPreference(owner.currentPref);
		}
	}
}
