/*
 * Shows the personal appearance settings: a wallpaper entry, a wallpaper cut model list, a fuzzy
 * background checkbox and a merge indicator list, all backed by the cached FontSettings config.
 * Stored values are loaded into the preferences in onCreate before the listeners are attached, and
 * each later change is written back through the matching setter. Clicking the wallpaper entry
 * opens a system chooser for setting the wallpaper. When the current live wallpaper has its own
 * settings screen, that screen is added as an extra choice.
 */
package com.go.launchershell.pref;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.launchershell.pref.menu.FileCopyUtils;
import com.go.launchershell.pref.menu.FontSettings;

public class IndividualSettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private Preference wallpaperPref;
    private ListPreference cutModelPref;
    private ListPreference extraListPref;
    private CheckBoxPreference fuzzyPref;
    private ListPreference mergeIndicatorPref;

    private FontSettings individualSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.theme_setting);
        wallpaperPref = findPreference(getText(R.string.key_launcher_wallpaper_setting));
        cutModelPref = (ListPreference) findPreference(getText(R.string.key_wallpaper_cut_model_setting));
        fuzzyPref = (CheckBoxPreference) findPreference(getText(R.string.key_fuzzy_appfuncinfobg_setting));
        mergeIndicatorPref = (ListPreference)findPreference(getString(R.string.key_merge_indicator));

        individualSettings = LauncherApplication.getPreferences().getCachedConfig();

        // getCutModel and getMergeIndicator are passed straight in as list values, so they must be
        // strings found in the layout's value arrays; otherwise getEntry returns null and the
        // summary is cleared.
        loadSettingValues();

        wallpaperPref.setOnPreferenceClickListener(this);
        cutModelPref.setOnPreferenceChangeListener(this);
        fuzzyPref.setOnPreferenceChangeListener(this);
        mergeIndicatorPref.setOnPreferenceChangeListener(this);
    }

    private void loadSettingValues() {
        setListPrefValue(cutModelPref, individualSettings.getCutModel());
        setListPrefValue(mergeIndicatorPref, individualSettings.getMergeIndicator());
        setCheckPrefValue(fuzzyPref, individualSettings.isFuzzyBackground());
    }

    private void setCheckPrefValue(CheckBoxPreference pref, boolean checked) {
        pref.setChecked(checked);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setValue must come before getEntry so the summary shows the label of the value just set.
     */
    private void setListPrefValue(ListPreference pref, String value) {
        pref.setValue(value);
        pref.setSummary(pref.getEntry());
    }

    private void setListPrefIndex(ListPreference pref, int index) {
        pref.setValueIndex(index);
        pref.setSummary(pref.getEntry());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(wallpaperPref)) {
            Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
            Intent chooser = Intent.createChooser(pickWallpaper, getText(R.string.chooser_wallpaper));
            WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();

            // getWallpaperInfo is null when the current wallpaper is not a live wallpaper, and
            // then only the plain chooser is shown.
            if (info != null) {
                if (info.getSettingsActivity() != null) {
                    LabeledIntent li = new LabeledIntent(getPackageName(), R.string.configure_wallpaper, 0);
                    li.setClassName(info.getPackageName(), info.getSettingsActivity());
                    // The extra entry is added only when its settings activity resolves, so the
                    // chooser does not list a target that cannot start.
                    if (getPackageManager().resolveActivity(li, 0) != null) {
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { li });
                    }
                }
            }
            // If starting the chooser throws ActivityNotFoundException, a toast is shown instead
            // of the activity crashing.
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getString(R.string.no_app_handle), Toast.LENGTH_LONG).show();
            }
        }
        // Returns false even after the wallpaper click was handled.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String sNewValue = newValue.toString();
        if (preference == extraListPref) {
            setListPrefValue(extraListPref, sNewValue);
            individualSettings.setExtraListValue(Integer.parseInt(sNewValue), true);
        } else if (preference == fuzzyPref) {
            // checked is parsed from the string form of newValue, while the setter below takes
            // newValue cast to Boolean directly.
            boolean checked = 1 == FileCopyUtils.parseFlag(sNewValue);
            setCheckPrefValue(fuzzyPref, checked);
            individualSettings.setFuzzyBackground(((Boolean) newValue).booleanValue(), true);
        }

        // This chain is separate from the one above, so every change is tested against both
        // chains.
        if (preference.equals(cutModelPref)) {
            setListPrefValue(cutModelPref, sNewValue);
            individualSettings.setCutModel(Integer.parseInt(sNewValue), true);
        } else if (preference == mergeIndicatorPref) {
            setListPrefValue(mergeIndicatorPref, sNewValue);
            individualSettings.setMergeIndicator(Integer.parseInt(sNewValue), true);
        }
        // Returning true lets the framework store newValue in the preference too.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
