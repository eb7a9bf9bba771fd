/*
 * Copies the folder that holds the app's database to a backup folder under the external storage
 * path, on a background thread behind a progress dialog. doInBackground returns the message to
 * show. onPostExecute closes the dialog, shows that message as a toast, then refreshes the backup
 * summary and the restore preference.
 */
package com.go.launchershell.pref;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.go.launchershell.R;
import com.go.utils.PathConstants;

import java.io.IOException;

class ExportDbTask extends AsyncTask<Void, Void, String> {

    final BackUpSettingActivity activity;
    
    private final ProgressDialog progressDialog;
    
    ExportDbTask(BackUpSettingActivity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity.activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(this.activity.getResources().getString(R.string.dbfile_export_dialog));
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg = null;
        // Nothing is copied unless external storage is mounted; in that case the result is the
        // unmounted message.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            msg = this.activity.getResources().getString(R.string.import_export_sdcard_unmounted);
        } else {
            try {
                // The source is the whole database directory, not just the one file.
                String srcPath = this.activity.activity.getDatabasePath("launcher.db").getParent();

                String expPath = PathConstants.externalPath + "/NextLauncher/db";
                this.activity.copyDirectory(srcPath, expPath, true, 10);
                msg = this.activity.getResources().getString(R.string.dbfile_export_success);
            } catch (IOException e) {
                msg = this.activity.getResources().getString(R.string.dbfile_export_error);
            } catch (Exception e) {
                e.printStackTrace();
                msg = this.activity.getResources().getString(R.string.dbfile_export_error);
            }
        }

        // Each branch sets a message, so the result is the unmounted, success or error text.
        return msg;
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String msg) {
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Context ctx = this.activity.activity;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        this.activity.showBackupSummary();
        // Restore is selectable and enabled only when the activity now reports a backup file.
        boolean has = this.activity.hasBackupFile();
        this.activity.restorePreference.setSelectable(has);
        this.activity.restorePreference.setEnabled(has);
    }
}
