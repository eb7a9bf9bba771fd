/*
 * Confirm button handler that copies the row and column slider values into the activity and the
 * screen setting.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class ScreenSettingConfirmListener implements DialogInterface.OnClickListener {
    
    final ScreenSettingActivity activity;
    
    ScreenSettingConfirmListener(ScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A save happens only when rows or columns differ from the current values; unchanged
        // sliders write nothing.
        if (this.activity.rows != this.activity.rowsSeekBar.getProgress() || this.activity.columns != this.activity.columnsSeekBar.getProgress()) {
            this.activity.rows = this.activity.rowsSeekBar.getProgress();
            this.activity.columns = this.activity.columnsSeekBar.getProgress();
            this.activity.screenSetting.setRows(this.activity.rows);
            this.activity.screenSetting.setColumns(this.activity.columns);
            this.activity.screenSetting.save(this.activity.appContext, true);
        }
    }
    
}
