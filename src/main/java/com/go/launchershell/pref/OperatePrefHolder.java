/*
 * Groups a list preference with a key string and a value string, plus a reference to the owning
 * activity.
 */
package com.go.launchershell.pref;

import android.preference.ListPreference;

class OperatePrefHolder {
	// parent
	final OperateSettingActivity owner;

	public ListPreference preference;
	public String key;
	public String value;

	OperatePrefHolder(OperateSettingActivity owner) {
		this.owner = owner;
	}
}
