/*
 * Forwards alpha slider moves to the color picker dialog: every progress change, whether from the
 * user or from code, marks the color as changed and sets the wheel's alpha.
 */
package com.go.launchershell.pref;

import android.widget.SeekBar;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final ColorPickerDialog picker;
    
    AlphaSeekBarListener(ColorPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        this.picker.colorChanged = true;
        this.picker.colorWheel.setAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
