/*
 * Parses the dialog's hex field as the user types and pushes a valid color to the wheel and the
 * slider.
 */
package com.go.launchershell.pref;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class HexTextWatcher implements TextWatcher {
    
    final ColorPickerDialog picker;
    
    HexTextWatcher(ColorPickerDialog picker) {
        this.picker = picker;
    }
    
    /**
     * Acts only on six or eight digits left after removing '#', so "#80ff0000" sets alpha 128;
     * partial input and bad digits are ignored until the text becomes valid.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (this.picker.hexWatcherEnabled) {
                String hex = s.toString().replace("#", "");
                if (hex.length() == 6 || hex.length() == 8) {
                    this.picker.colorChanged = true;
                    int color = this.picker.parseColor(hex);
                    this.picker.colorWheel.setColor(color);
                    this.picker.alpha = Color.alpha(color);
                    // Setting the slider fires AlphaSeekBarListener, which rewrites the text with
                    // the watcher disabled.
                    this.picker.alphaBar.setProgress(this.picker.alpha);
                }
            }
        } catch (NumberFormatException e) {
            // Ignore
        }
    }

    public void afterTextChanged(Editable s) {
        // Not used
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }
}
