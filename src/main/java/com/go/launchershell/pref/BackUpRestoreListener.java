/*
 * Resets the launcher when the dialog button is clicked. It clears the app database and the desk
 * preferences, then either dispatches an event and closes the activity with result -1 (RESULT_OK),
 * or shows an import-error toast.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.DeskPrefs;

class BackUpRestoreListener implements DialogInterface.OnClickListener {
    
    final BackUpSettingActivity activity;
    
    BackUpRestoreListener(BackUpSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            this.activity.clearAppDatabase();
            DeskPrefs.getInstance().clearPrefs(activity);
            // Reached only when both clears return normally; a throw skips this line and leaves
            // enabled as it was.
            this.activity.enabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        if (this.activity.enabled) {
            LauncherApplication.dispatchEvent(0, this, 206, 0, new Object[]{null});
            Intent intent = this.activity.getIntent();
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, R.string.dbfile_import_error, Toast.LENGTH_SHORT).show();
        }
    }
}
