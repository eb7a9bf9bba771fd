/*
 * Dialog button handler that starts a new ExportDbTask for the backup activity, so the export runs
 * off the UI thread.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class BackUpExportListener implements DialogInterface.OnClickListener {
    
    final BackUpSettingActivity activity;
    
    BackUpExportListener(BackUpSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ExportDbTask(activity).execute();
    }
}
