/*
 * Cancel button handler that resets the grid list preference to the value for the saved rows and
 * columns, discarding the slider positions, then closes the dialog.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class ScreenSettingCancelListener implements DialogInterface.OnClickListener {
    
    final ScreenSettingActivity activity;
    
    ScreenSettingCancelListener(ScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.updateListPreference(this.activity.gridPreference, String.valueOf(this.activity.toGridValue(this.activity.rows, this.activity.columns)));
        dialog.dismiss();
    }
    
}
