/*
 * Applies the action picked in a gesture dialog. It stores the action in the gesture and records
 * the owner's current preference value in savedValues. It then sets the summary to the entry plus
 * the chosen label and closes the dialog.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.preference.ListPreference;

import com.go.launchershell.pref.menu.GestureSettings;

class OperateItemClickListener implements DialogInterface.OnClickListener {
	// parent
	final OperateSettingActivity owner;

	private final String[] labels;
	private final GestureSettings gesture;
	private final ListPreference preference;
	private final String[] values;

	OperateItemClickListener(OperateSettingActivity owner,
							 GestureSettings gesture,
							 String[] values,
							 ListPreference preference,
							 String[] labels) {
		this.owner = owner;
		this.gesture = gesture;
		this.values = values;
		this.preference = preference;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes values and labels in parallel, so both arrays must list their entries in
		// the same order.
		gesture.action = Integer.parseInt(values[which]);
		owner.savedValues.put(owner.currentPref, owner.currentPref.getValue());
		if (preference != null) {
			preference.setSummary(preference.getEntry() + "->" + labels[which]);
		}
		dialog.dismiss();
	}
}
