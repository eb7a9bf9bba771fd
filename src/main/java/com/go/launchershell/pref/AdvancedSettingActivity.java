/*
 * Binds three check boxes (high-quality drawing, permanent memory and force-close prevention) to
 * an AdvancedSettings object fetched once from PrefDataManager. onCreate loads the XML, reads the
 * settings and then binds the boxes. Each change is written back through the matching setter with
 * its second argument true.
 */
package com.go.launchershell.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.AdvancedSettings;
import com.go.launchershell.pref.menu.FileCopyUtils;

public class AdvancedSettingActivity extends PreferenceActivity
		implements
			Preference.OnPreferenceChangeListener {
	private PrefDataManager settingsManager;
	private AdvancedSettings settings;

	private CheckBoxPreference highQualityPreference;
	private CheckBoxPreference permanentMemoryPreference;
	private CheckBoxPreference preventForceClosePreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.advanced_setting); // 读取首选项配置文件
		setTitle(R.string.appfuncinfo_setting);
		settingsManager = PrefDataManager.getInstance(getApplicationContext());
		// The settings are fetched only once. Later changes made elsewhere are not seen until the
		// activity is recreated.
		settings = settingsManager.fetchOption();

		highQualityPreference = (CheckBoxPreference) findPreference(getString(R.string.key_high_quality_drawing));
		permanentMemoryPreference = (CheckBoxPreference) findPreference(getString(R.string.key_permanentmemory_enable));
		preventForceClosePreference = (CheckBoxPreference) findPreference(getString(R.string.key_prevent_force_close));

		bindCheckBoxes();
	}

	private void bindCheckBoxes() {
		setCheckBoxValue(highQualityPreference, settings.isHighQualityDrawing());
		setCheckBoxValue(permanentMemoryPreference, settings.isPermanentMemoryEnabled());
		setCheckBoxValue(preventForceClosePreference, settings.isPreventForceClose());

		highQualityPreference.setOnPreferenceChangeListener(this);
		permanentMemoryPreference.setOnPreferenceChangeListener(this);
		preventForceClosePreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean ret = true;
		// The box state is set from whether parseFlag of the new value's string gives 1. The
		// stored setting uses the Boolean itself.
		int flag = FileCopyUtils.parseFlag(newValue.toString());
		if (preference.equals(highQualityPreference)) {
			setCheckBoxValue(highQualityPreference, 1 == flag);
			Boolean yes = (Boolean) newValue;
			settings.setHighQualityDrawing(yes, true);
			// 当要永久内存时
		} else if (preference.equals(permanentMemoryPreference)) {
			setCheckBoxValue(permanentMemoryPreference, 1 == flag);
			Boolean yes = (Boolean) newValue;
			settings.setPermanentMemoryEnabled(yes, true);
			// 当要防强停时
		} else if (preference.equals(preventForceClosePreference)) {
			setCheckBoxValue(preventForceClosePreference, 1 == flag);
			Boolean yes = (Boolean) newValue;
			settings.setPreventForceClose(yes, true);
		} else {
			// Returning false for any other preference rejects the change. Returning true lets the
			// framework store the new value as well.
			ret = false; // else pass up
		}
		return ret;
	}

	/**设置CheckBox选中与否
	 */
	private void setCheckBoxValue(CheckBoxPreference checkBox, boolean checked) {
		checkBox.setChecked(checked);
		
	}

}
