/*
 * Shows the app-drawer settings screen from an XML layout. It copies grid size, looping and icon
 * effect from the cached LauncherSettings record into the preferences, and writes each user change
 * back to that record. onCreate must find the preferences and register this activity as their
 * change listener before loadSettingValues runs, because loading and change handling use the same
 * fields. Choosing icon effect -2 builds a multi-choice dialog whose checked state comes from
 * loadEffectSelection. Its buttons are handled by separate listener classes that receive this
 * activity and the previous value.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.launchershell.pref.menu.FileCopyUtils;
import com.go.launchershell.pref.menu.LauncherSettings;

public class FunAppSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference otherCheckPref;
	private CheckBoxPreference checkPref;
	private CheckBoxPreference extraCheckPref;
	private CheckBoxPreference loopingPref;
	private ListPreference gridSizePref;
	ListPreference iconEffectPref;
	private Preference clickPref;
	LauncherSettings settings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.function_menu_setting);

		// Both loadSettingValues and onPreferenceChange read and write this one record, so it must
		// be assigned before loadSettingValues runs.
		settings = LauncherApplication.getPreferences().getCachedRecord();

		gridSizePref = (ListPreference) findPreference(
                getString(R.string.key_pref_appfun_grid_size_title));
		gridSizePref.setOnPreferenceChangeListener(this);
        loopingPref = (CheckBoxPreference) findPreference(getString(R.string.key_appfunc_looping));
        loopingPref.setOnPreferenceChangeListener(this);
		iconEffectPref = (ListPreference) findPreference(
				getString(R.string.key_func_app_icon_effect_setting));
		iconEffectPref.setOnPreferenceChangeListener(this);
		loadSettingValues();
	}

	/**
	 * The stored ints become strings because ListPreference values are strings; setListPrefValue
	 * then sets the summary to the entry label matching that string.
	 */
	private void loadSettingValues() {
		String gridSizeVal = String.valueOf(settings.getGridSize());
		setListPrefValue(gridSizePref, gridSizeVal);

        setCheckPrefValue(loopingPref, settings.isLooping());
		String iconEffectVal = String.valueOf(settings.getIconEffect());
		setListPrefValue(iconEffectPref, iconEffectVal);
	}


	@Override
	public boolean onPreferenceChange(final Preference preference, Object newValue) {
		String sNewValue = newValue.toString();
		if (preference.equals(gridSizePref)) {
			int newGridSize = Integer.parseInt(sNewValue);
			setListPrefValue((ListPreference) preference, sNewValue);
			
			settings.setGridSize(newGridSize);
			// Grid size sets fixed dimensions: 1 gives 4 by 4 and 2 gives 5 by 4. Any other value
			// only stores the size and leaves the dimensions as they were.
			if (newGridSize == 1) {
				settings.setGridDimensions(4, 4, true);
			}
			if (newGridSize == 2) {
				settings.setGridDimensions(5, 4, true);
			}
		}else if(preference.equals(iconEffectPref)) {
			int newEffect = Integer.parseInt(sNewValue);
			final String oldValue = ((ListPreference) preference).getValue();
			// -2 opens the custom effect picker
			if(Integer.valueOf(sNewValue) == -2){
				// Must run before the dialog is built, because effectChecked is passed to
				// setMultiChoiceItems and has to line up with customEffectEntries.
				loadEffectSelection();
				final String[] tempCustomEffectEntries = getResources().getStringArray(
						R.array.func_app_icon_effect_entris);
				// The first three resource entries are skipped, so dialog item i is resource entry
				// i+3; 10 entries give 7 dialog items. The array needs at least three entries, or
				// the new array's length goes negative.
				final String[] customEffectEntries = new String[tempCustomEffectEntries.length-3];
				for(int i=0;i<customEffectEntries.length;i++) {
					customEffectEntries[i] = tempCustomEffectEntries[i+3];
				}
				AlertDialog alertDialog = (new AlertDialog.Builder(this))
				.setTitle(R.string.dialog_title_custom_effect)
				.setMultiChoiceItems(customEffectEntries, effectChecked,new EffectCheckListener(this))
				.setPositiveButton(R.string.ok, new ConfirmEffectListener(this,oldValue,newEffect,sNewValue))
				.setNeutralButton(R.string.cancel, new CancelEffectListener(this,oldValue))
				.setOnCancelListener(new DismissEffectListener(this, oldValue))
				.create();
				alertDialog.setInverseBackgroundForced(true);
				alertDialog.show();
			}else{
				setListPrefValue(iconEffectPref,newValue.toString());
				int effect = Integer.parseInt(newValue.toString());
				settings.setIconEffect(effect,true);
			}
		}else if(preference.equals(checkPref)){
			boolean checked = 1 == FileCopyUtils.parseFlag(sNewValue);
			setCheckPrefValue(checkPref,checked);
			settings.setCheckEnabled(((Boolean) newValue).booleanValue(),true);
		}else if(preference.equals(otherCheckPref)){
		}
		// These checks use == and sit outside the if/else chain above, so they run after it
		// whichever branch matched.
		if(preference == loopingPref) {
			boolean checked = (Boolean)newValue;
			setCheckPrefValue(loopingPref,checked);
			settings.setLooping(checked,true);
		}
		if(preference == extraCheckPref){
			boolean checked = (Boolean)newValue;
			setCheckPrefValue(extraCheckPref,checked);
			settings.setExtraCheckEnabled(checked,true);
		}
		// Returning true lets the framework store newValue in the preference as well.
		return true;
	}

	boolean[] effectChecked;
	/**
	 * Builds effectChecked in step with the value array minus its first three entries. For each
	 * stored custom effect, it finds the first matching value from index 3 on and marks slot m-3.
	 * Example: values "0","1","2","5","7","9" with stored effects {9} give false, false, true.
	 * Stored effects that match no value are ignored.
	 */
	private void loadEffectSelection(){
		String [] values = getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		int[] effectItems = settings.getCustomIconEffects();
		effectChecked = new boolean[values.length-3];
		for(int i=0;i<effectChecked.length;i++) {
			effectChecked[i] = false;
		}
		for(int n=0;n<effectItems.length;n++) {
			for(int m=3;m<values.length;m++) {
				if(Integer.valueOf(values[m]).intValue() == effectItems[n]){
					effectChecked[m-3] = true;
					break;
				}
			}
		}
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(clickPref)) {
        }
        return true;
    }

    /**
     * setValue must come first, since getEntry looks up the label for the value just set; an
     * unknown value gives a null summary.
     */
    void setListPrefValue(ListPreference pref, String value) {
        pref.setValue(value);
        pref.setSummary(pref.getEntry());
    }

    private void setCheckPrefValue(CheckBoxPreference pref, boolean checked) {
        pref.setChecked(checked);
    }
}
