package com.go.launchershell.pref;

/**
 * Forwards wheel picks to the dialog's callback and closes the dialog once a colour is chosen.
 */
class ColorPickerDialogListener implements ColorPickerListener {
    
    final ColorPickerDialog picker;
    
    ColorPickerDialogListener(ColorPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onColorSelected(int color) {
        this.picker.callback.onColorSelected(color);
        this.picker.dismiss();
    }

    @Override
    public void onStateChanged(boolean changed) {
        this.picker.callback.onStateChanged(changed);
    }

}
