/*
 * Edits app label fonts: the size through a list preference and a seek-bar dialog, and the colour
 * and bold state through a ColorPickerDialog. The FontSettings cached by LauncherApplication is
 * shared with the dialog callbacks. onStart reloads the bold and colour working copies from it,
 * and saveSettings writes back only the fields that differ, then pushes the whole config.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.launchershell.pref.menu.FontSettings;

/**
 * 字体设置
 * 
 */
public class FontSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		SeekBar.OnSeekBarChangeListener {
	FontSettings fontSettings;
	int labelColor;
	boolean boldEnabled;
	/**
	 * One callback instance is reused by every colour dialog opened from this activity.
	 */
	ColorPickerListener listener = new FontSettingCallback(this);

	private Preference colorPreference;
	
	ListPreference fontSizePreference;
	int fontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.font_setting); // 读取首选项配置文件

		fontSettings = LauncherApplication.getPreferences().getCachedConfig();

		fontSizePreference = (ListPreference) findPreference(getString(R.string.key_font_size));
		fontSizePreference.setOnPreferenceChangeListener(this);
		// 获取颜色列表，并设置监听器
		colorPreference = findPreference(getString(R.string.key_app_labels_color));
		colorPreference.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.boldEnabled = this.fontSettings.isBold();
		this.labelColor = this.fontSettings.getLabelColor();
		showStoredFontSize();
	}

	final void showStoredFontSize() {
		// The list only knows two values. A stored size of 12 is shown as entry "1"; any other
		// size, such as 15, is shown as entry "2".
		if (fontSettings.getFontSize() == 12 ) {
			setFontSizeValue(fontSizePreference, String.valueOf(1));
		}else {
			setFontSizeValue(fontSizePreference, String.valueOf(2));
		}
	}
	
	final void setFontSizeValue(ListPreference preference, String newValue) {
		preference.setValue(newValue);
		// getEntry returns the label for the value just set, so the summary follows the selection.
		preference.setSummary(preference.getEntry()); //指定值所显示的内容
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击事件，用于显示一个颜色对话框
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == colorPreference) {
			ColorPickerDialog dialog = new ColorPickerDialog(this, listener,
					this.boldEnabled, this.labelColor);
			// The dismiss listener is attached before show, so it fires however the colour dialog
			// closes.
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.show();
		}

		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String changeValue = newValue.toString();
		if (fontSizePreference == preference) {  
			setFontSizeValue(fontSizePreference, changeValue);
			fontSize = Integer.valueOf(changeValue);
			// Choosing "2" only opens the custom-size dialog, and nothing is stored here. Any
			// other value stores size 12 right away, with true passed as the second argument.
			if (Integer.valueOf(changeValue) == 2) {
				showSizeDialog();
			} else {
				fontSettings.setFontSize(12, true);
				setFontSizeValue(fontSizePreference, changeValue);
			}
		}
		return true;
	}

	/**
	 * Save user settings.
	 */
	final void saveSettings() {
		boolean changed = false;
		if (this.fontSettings != null) {
			// Comparing against the cached object avoids rewriting the config when the user closed
			// the dialog without changing anything.
			if (this.fontSettings.bold != this.boldEnabled) {
				this.fontSettings.setBold(this.boldEnabled, true);
				changed = true;
			}
			if (this.fontSettings.getLabelColor() != this.labelColor) {
				this.fontSettings.setLabelColor(this.labelColor, true);
				changed = true;
			}
		}
		if (changed) {
			LauncherApplication.getPreferences().updateConfig(fontSettings);
		}

	}
	
	SeekBar seekBar = null;
	private TextView sizeLabel = null;
	AlertDialog sizeDialog = null;

	private void bindSeekBar(View target) {
		seekBar = (SeekBar) target.findViewById(R.id.icon_size_seekbar);
		sizeLabel = (TextView) target.findViewById(R.id.icon_size_text);
		seekBar.setOnSeekBarChangeListener(this);
		// A maximum of 20 with an offset of 10 gives sizes from 10 to 30.
		seekBar.setMax(20);
	}

	private int iconSize;

	private void showSizeDialog() {
		// The dialog and its seek bar are built once and reused. Later calls only refresh the
		// progress and the label.
		if (sizeDialog == null) {
			sizeDialog = new FontSizeDialog(FontSettingActivity.this, this);
			View target = LayoutInflater.from(this).inflate(
					R.layout.seekbar_diy_icon_size, null);
			sizeDialog.setView(target);
			sizeDialog
					.setIcon(android.R.drawable.ic_dialog_info);
			sizeDialog.setTitle(getString(R.string.font_size_setting_dialog_title));
			bindSeekBar(target);

			sizeDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
					new SizeConfirmListener(this));

			sizeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
					new SizeCancelListener(this));
		}

		if (!sizeDialog.isShowing()) {
			if (fontSettings != null) {
				iconSize = fontSettings.getFontSize();
				// Stored sizes below 10 are raised to 10 so the progress never goes negative.
				// Example: a size of 15 sets progress 5, and a size of 12 adds the default marker
				// to the label.
				if (iconSize < 10) {
					iconSize = 10;
				}
				seekBar.setProgress(iconSize
						- 10);
				String size = String.valueOf(iconSize);
				String text = getString(R.string.icon_size_setting_seekbar_text)
						+ size;

				if (iconSize == 12) {
					text += ("(" + getString(R.string.defaultbtn) + ")");
				}

				sizeLabel.setText(text);
			}
			sizeDialog.show();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the size dialog's seek bar updates the label. Progress 2 shows size 12 and is
		// marked as the default.
		if (seekBar == this.seekBar) {
			String size = String.valueOf(progress
					+ 10);
			String text = getString(R.string.icon_size_setting_seekbar_text)
					+ size;
			if (progress + 10 == 12) {
				text += ("(" + getString(R.string.defaultbtn) + ")");
			}
			sizeLabel.setText(text);
		}
	}

	/**
	 * This method and onStopTrackingTouch are empty because only live progress changes matter
	 * here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
