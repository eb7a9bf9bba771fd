/*
 * Shows the top-level settings menu, and opens a separate sub-screen activity when each entry is
 * clicked. Restore is started for a result with request code 700; if it comes back with RESULT_OK,
 * this menu finishes and calls restartServices(false). The exit entry finishes the menu and calls
 * restartServices(true) at once, without waiting for a result. Preference changes are accepted
 * with no handling.
 */
package com.go.launchershell.pref;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

public class MainSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private Preference screenPref;
	private Preference individualPref;
	private Preference appFuncInfoPref;
	private Preference goEffectsPref;
	private Preference operatePref;
	private Preference restorePref;
	private Preference aboutPref;
	private Preference exitPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_menu);

		individualPref = (Preference) findPreference(getText(R.string.key_individual_setting));
		individualPref.setOnPreferenceClickListener(this);

		screenPref = (Preference) findPreference(getText(R.string.key_screen_setting));
		screenPref.setOnPreferenceClickListener(this);
		appFuncInfoPref = (Preference) findPreference(getText(R.string.key_appfuncinfo_setting));
		appFuncInfoPref.setOnPreferenceClickListener(this);
		goEffectsPref = (Preference) findPreference(getString(R.string.key_go_effects));
		goEffectsPref.setOnPreferenceClickListener(this);

		operatePref = (Preference) findPreference(getText(R.string.key_operate_setting));
		operatePref.setOnPreferenceClickListener(this);
		restorePref = (Preference) findPreference(getText(R.string.key_restore_setting));
		restorePref.setOnPreferenceClickListener(this);
		aboutPref = (Preference) findPreference(getText(R.string.key_about_setting));
		aboutPref.setOnPreferenceClickListener(this);
		exitPref = (Preference) findPreference(getText(R.string.key_exit_setting));
		exitPref.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 700 is the request code used when starting BackUpSettingActivity; any result other
			// than RESULT_OK leaves the menu open.
			case 700 :
				if (resultCode == RESULT_OK) {
					// finish only asks for the activity to close, so restartServices still runs
					// after it within this call.
					finish();
					LauncherApplication.restartServices(false);
				}
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returns true so any change is stored with no extra handling here.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.equals(individualPref)) {
			Intent intent = new Intent(this, IndividualSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(screenPref)) {
			Intent intent = new Intent(this, ScreenSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(appFuncInfoPref)) {
			Intent intent = new Intent(this, FunAppSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(goEffectsPref)) {
			Intent intent = new Intent(this, GoEffectsSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(operatePref)) {
			Intent intent = new Intent(this, OperateSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(restorePref)) {
			Intent intent = new Intent(this, BackUpSettingActivity.class);
			// Started for a result so onActivityResult can close this menu and restart services
			// once the restore screen reports success.
			startActivityForResult(intent, 700);
		} else if (preference.equals(aboutPref)) {
			Intent intent = new Intent(this, AboutSettingActivity.class);
			startActivity(intent);
		} else if (preference.equals(exitPref)) {
			// Ends the menu, then restarts services with true, the opposite flag from the restore
			// path.
			MainSettingActivity.this.finish();
			LauncherApplication.restartServices(true);
		}
		// Returns true for every click, including one on a preference not matched above.
		return true;
	}

}
