/*
 * Keeps the grid list preference in step with the rows and columns fields. onCreate maps the
 * cached ScreenSettings grid to list value 1, 2 or 3. A change either saves a fixed grid at once
 * or opens the seek bar dialog. ScreenSettingDialog and the confirm and cancel listeners receive
 * this activity; rowsSeekBar, columnsSeekBar and customDialog are all set before the dialog is
 * shown.
 */
package com.go.launchershell.pref;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.ScreenSettings;

/**
 * Home screen settings: the grid of the screens, 4 by 4 (value 1), 5 rows by 4 columns (2) or a
 * custom size (3) picked with two seek bars in a dialog. The rows and columns are written to the
 * cached ScreenSettings and saved.
 */
public class ScreenSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	/**
	 * The bounds of both seek bars, so a custom grid has 3 to 6 rows and 3 to 6 columns.
	 */
	static final int MIN_CELLS = 3;
	static final int MAX_CELLS = 6;

	ListPreference gridPreference;
	ScreenSettings screenSetting;
	Context appContext;
	/** The last confirmed grid. */
	int rows;
	int columns;
	Dialog customDialog;
	SeekBar rowsSeekBar;
	SeekBar columnsSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.screen_setting);
		appContext = getApplicationContext();
		// The cached state object is changed in place by the setters in onPreferenceChange and
		// then saved.
		screenSetting = PrefDataManager.getInstance(appContext).getCachedState();
		rows = screenSetting.getRowNum();
		columns = screenSetting.getColumnNum();
		gridPreference = (ListPreference) findPreference(getString(R.string.key_screen_grid));
		gridPreference.setOnPreferenceChangeListener(this);
		// For example, a stored grid of 5 rows by 4 columns selects value 2, and 6 by 5 selects 3.
		updateListPreference(gridPreference, String.valueOf(toGridValue(rows, columns)));
	}

	/** 1 for 4 by 4, 2 for 5 rows by 4 columns, 3 for any other size. */
	int toGridValue(int rows, int columns) {
		if (columns == 4 && rows == 4) {
			return 1;
		}
		if (columns == 4 && rows == 5) {
			return 2;
		}
		return 3;
	}

	void updateListPreference(ListPreference pref, String value) {
		// The value must be set first, because getEntry looks up the entry for the value now set.
		pref.setValue(value);
		pref.setSummary(pref.getEntry());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int value = Integer.parseInt(newValue.toString());
		// The list shows the new value, even 3, before the custom dialog is confirmed.
		updateListPreference(gridPreference, newValue.toString());
		if (value == 3) {
			showCustomDialog();
		} else {
			// Value 2 gives 5 rows and any other value gives 4; there are always 4 columns. rows
			// and columns then hold the last confirmed grid, which the custom dialog starts from.
			rows = value == 2 ? 5 : 4;
			columns = 4;
			screenSetting.setRows(rows);
			screenSetting.setColumns(columns);
			screenSetting.save(appContext, true);
		}
		return true;
	}

	private void showCustomDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Both bars start at the last confirmed grid, not at what the list shows.
		rowsSeekBar = addSeekBar(layout, R.string.pref_rows, rows);
		columnsSeekBar = addSeekBar(layout, R.string.pref_columns, columns);
		ScreenSettingDialog dialog = new ScreenSettingDialog(this, this);
		dialog.setTitle(R.string.pref_screen_grid);
		dialog.setView(layout);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
				new ScreenSettingConfirmListener(this));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
				new ScreenSettingCancelListener(this));
		customDialog = dialog;
		dialog.show();
	}

	private SeekBar addSeekBar(LinearLayout layout, int titleRes, int value) {
		TextView label = new TextView(this);
		String title = getString(titleRes);
		// The label starts with the same "title: value" text that SeekBarLabelListener writes on
		// each change.
		label.setText(title + ": " + value);
		SeekBar bar = new SeekBar(this);
		// setMin needs API level 26; together with setMax it keeps progress between 3 and 6.
		bar.setMin(MIN_CELLS);
		bar.setMax(MAX_CELLS);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(new SeekBarLabelListener(label, title));
		layout.addView(label);
		layout.addView(bar);
		return bar;
	}
}
