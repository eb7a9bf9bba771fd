package com.go.launchershell.pref;

/**
 * Receives a chosen colour, and whether a custom colour is in effect.
 */
public interface ColorPickerListener {
    
    public void onColorSelected(int color);
    
    public void onStateChanged(boolean colorChanged);
}
