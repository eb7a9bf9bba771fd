/*
 * Shows the effects settings screen. A screen-transition list is tied to the cached ScreenSettings
 * state and an icon-effect list to the cached LauncherSettings record, both taken from the
 * PrefDataManager instance. Ordinary choices are written straight back through setEffectType or
 * setIconEffect. The value -2 instead opens a multi-choice dialog whose checked array is rebuilt
 * just before the dialog is created, with separate listener classes for confirm, cancel and
 * dismiss. Transition choices 15 and 16 first show a warning toast, and stopping the activity
 * clears the effect map held on the ScreenSettings object.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.launchershell.pref.menu.ScreenSettings;

public class GoEffectsSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private PrefDataManager settingsManager;
	ScreenSettings effects;
	LauncherSettings settings;
	ListPreference transitionPref;
	ListPreference iconEffectPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.goeffects_setting);
		transitionPref = (ListPreference) findPreference(getString(R.string.key_desktop_transition));
		transitionPref.setOnPreferenceChangeListener(this);
		iconEffectPref = (ListPreference) findPreference(getString(R.string.key_func_app_icon_effect_setting));
		iconEffectPref.setOnPreferenceChangeListener(this);
		settingsManager = PrefDataManager.getInstance(getApplicationContext());
		// effects and settings must be assigned before the setListPrefValue calls below, which
		// read their stored values.
		effects = settingsManager.getCachedState();
		settings = settingsManager.getCachedRecord();
		String transitionVal =String.valueOf(effects.getEffectType());
		setListPrefValue(transitionPref, transitionVal);
		String iconEffectVal = String.valueOf(settings.getIconEffect());
		setListPrefValue(iconEffectPref, iconEffectVal);
		
	}
	
	final void setListPrefValue(ListPreference pref, String value) {
		pref.setValue(value);
		pref.setSummary(pref.getEntry());
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Runs each time the activity stops; onCreate does not run again when the activity returns
		// from stopped, so the map is not refilled here.
		effects.effectMap.clear();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves click handling to each preference's default behavior.
		return false;
	}
	@Override
	public boolean onPreferenceChange(final Preference preference, Object newValue) {
		// ret stays false for any preference other than the two lists, so the framework does not
		// store the new value for those.
		boolean ret = false;
		String sNewValue = newValue.toString();
		if(preference == transitionPref) {
			final String oldValue = ((ListPreference) preference).getValue();
			// The warning check runs for every transition change, including -2, before the branch
			// below.
			warnIfUnsafeEffect(Integer.parseInt(newValue.toString()));
			final String[] tempCustomEffectEntries = getResources().getStringArray(
					R.array.select_desktop_transition);
			// This is built before the -2 check, so it is computed even when no dialog is shown;
			// dialog item i is resource entry i+3.
			final String[] customEffectEntries = new String[tempCustomEffectEntries.length-3];
			for(int i=0;i<customEffectEntries.length;i++) {
				customEffectEntries[i] = tempCustomEffectEntries[i+3];
			}
			// -2 opens the custom transition picker
			if(Integer.valueOf(sNewValue) == -2){
				// Fills transitionChecked, which setMultiChoiceItems below needs in the same order
				// as customEffectEntries.
				loadTransitionChecks();
				AlertDialog alertDialog = (new AlertDialog.Builder(GoEffectsSettingActivity.this))
				.setTitle(R.string.dialog_title_custom_effect)
				.setMultiChoiceItems(customEffectEntries, transitionChecked,new TransitionCheckListener(this))
				.setPositiveButton(R.string.ok, new TransitionConfirmListener(this, oldValue,sNewValue))
				.setNeutralButton(R.string.cancel, new TransitionCancelListener(this,oldValue))
				.setOnCancelListener(new EffectsCancelRestoreListener(this, oldValue))
				.create();
				alertDialog.setInverseBackgroundForced(true);
				alertDialog.show();
			}else{
				setListPrefValue(transitionPref, sNewValue);
				effects.setEffectType(Integer.parseInt(sNewValue), true);
			}
			ret = true;
		}else if(preference.equals(iconEffectPref)) {
			int newEffect = Integer.parseInt(sNewValue);
			final String oldValue = ((ListPreference) preference).getValue();
			// Same dialog flow as the transition branch, but for icon effects, with
			// iconEffectChecked filled by loadIconEffectChecks.
			if(Integer.valueOf(sNewValue) == -2){
				loadIconEffectChecks();
				final String[] tempCustomEffectEntries = getResources().getStringArray(
						R.array.func_app_icon_effect_entris);
				final String[] customEffectEntries = new String[tempCustomEffectEntries.length-3];
				for(int i=0;i<customEffectEntries.length;i++) {
					customEffectEntries[i] = tempCustomEffectEntries[i+3];
				}
				AlertDialog alertDialog = (new AlertDialog.Builder(this))
				.setTitle(R.string.dialog_title_custom_effect)
				.setMultiChoiceItems(customEffectEntries, iconEffectChecked,new EffectsMultiChoiceListener(this))
				.setPositiveButton(R.string.ok, new EffectsConfirmListener(this,oldValue,newEffect,sNewValue))
				.setNeutralButton(R.string.cancel, new EffectsNegativeListener(this,oldValue))
				.setOnCancelListener(new EffectsCancelListener(this, oldValue))
				.create();
				alertDialog.setInverseBackgroundForced(true);
				alertDialog.show();
			}else{
				setListPrefValue(iconEffectPref,newValue.toString());
				int effect = Integer.parseInt(newValue.toString());
				settings.setIconEffect(effect,true);
			}
			ret = true;
		}
		return ret;
	}
	
	boolean[] transitionChecked;
	/**
	 * For each stored transition, marks slot m-3 when entry m of the value array (from index 3 on)
	 * matches it. The checked array thus lines up with dialog items that skip the first three
	 * entries; stored values with no match leave every slot false.
	 */
	private void loadTransitionChecks(){
		String [] values = getResources().getStringArray(R.array.desktop_transition_value);
		int []  effectItems = effects.getEffectItems();
		transitionChecked = new boolean[values.length -3];
		for(int i=0; i< transitionChecked.length; i++){
			transitionChecked[i] = false;
		}
		for(int n=0; n< effectItems.length;n++){
			for(int m=3; m<values.length;m++){
				if(Integer.valueOf(values[m]).intValue() == effectItems[n]){
					transitionChecked[m-3] = true;
					break;
				}
			}
		}
	}
	boolean [] iconEffectChecked;
	/**
	 * Same matching as loadTransitionChecks, against the icon effect values and the custom icon
	 * effects held in settings.
	 */
	private void loadIconEffectChecks(){
		String [] values = getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		int[] effectItems = settings.getCustomIconEffects();
		iconEffectChecked = new boolean[values.length-3];
		for(int i=0;i<iconEffectChecked.length;i++) {
			iconEffectChecked[i] = false;
		}
		for(int n=0;n<effectItems.length;n++) {
			for(int m=3;m<values.length;m++) {
				if(Integer.valueOf(values[m]).intValue() == effectItems[n]){
					iconEffectChecked[m-3] = true;
					break;
				}
			}
		}
	}
	
	private void warnIfUnsafeEffect(int effectType) {
		// Only 15 and 16 show the long toast, and the change still goes ahead afterwards.
		if (effectType == 15 || effectType == 16) {
			Toast.makeText(this, getString(R.string.effect_warn), Toast.LENGTH_LONG).show();
		}
	}
}
