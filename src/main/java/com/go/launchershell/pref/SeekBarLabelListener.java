/*
 * A SeekBar listener bound to one TextView, which it rewrites on every progress change; touch
 * start and stop are ignored.
 */
package com.go.launchershell.pref;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows a seek bar's value after its title, as "Rows: 4".
 */
class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView label;
	private final String title;

	SeekBarLabelListener(TextView label, String title) {
		this.label = label;
		this.title = title;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so a setProgress call from code updates the label too.
		label.setText(title + ": " + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
