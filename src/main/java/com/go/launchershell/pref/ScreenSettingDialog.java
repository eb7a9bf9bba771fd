/*
 * Grid dialog whose back key, instead of the default cancel, resets the grid preference value and
 * summary to the saved rows and columns and dismisses activity.customDialog.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.content.Context;

class ScreenSettingDialog extends AlertDialog {
    
    final ScreenSettingActivity activity;
    
    ScreenSettingDialog(ScreenSettingActivity activity, Context context) {
        super(context);
        
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        this.activity.gridPreference.setValue(String.valueOf(this.activity.toGridValue(this.activity.rows, this.activity.columns)));
        this.activity.gridPreference.setSummary(this.activity.gridPreference.getEntry());
        this.activity.customDialog.dismiss();
    }

}
