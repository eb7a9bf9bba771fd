/*
 * Dialog button handler that starts a new ImportDbTask for the backup activity on each click, so
 * the import runs off the UI thread.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;

class BackUpImportListener implements DialogInterface.OnClickListener {
    
    final BackUpSettingActivity activity;
    
    BackUpImportListener(BackUpSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ImportDbTask(activity).execute();
    }
}
