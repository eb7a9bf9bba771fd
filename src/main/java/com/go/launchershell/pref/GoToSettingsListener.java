/*
 * A dialog button listener that starts a system settings screen from the AboutSettingActivity it
 * holds.
 */
package com.go.launchershell.pref;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings from the "no network" dialog of the about screen.
 */
class GoToSettingsListener implements DialogInterface.OnClickListener {
	final AboutSettingActivity owner;

	GoToSettingsListener(AboutSettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			owner.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			owner.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}
}
