/*
 * Restores the launcher database from external storage on a background thread behind a progress
 * dialog. It tries a file in the backup folder first, then two older single-file locations, and
 * copies whichever exists over the app's database. On success it finishes the activity with a
 * result. An IOException during the copy puts the previous database back from its saved .old file.
 */
package com.go.launchershell.pref;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.FileCopyUtils;
import com.go.utils.PathConstants;

import java.io.File;
import java.io.IOException;

class ImportDbTask extends AsyncTask<Void, Void, String> {

    final BackUpSettingActivity activity;
    
    private final ProgressDialog progressDialog;
    /**
     * Set only after the copy completes; showResult finishes the activity only when it is true.
     */
    private boolean imported;
    
    ImportDbTask(BackUpSettingActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(this.activity.activity);
        this.imported = false;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(this.activity.getResources().getString(R.string.dbfile_import_dialog));
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg = null;
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            msg = this.activity.getResources().getString(R.string.import_export_sdcard_unmounted);
        } else {

            // Lookup order: launcher.db in the backup folder, then a second name in that folder,
            // then that name directly under the external path; the last candidate is kept even if
            // missing, so the exists check below reports not found.
            String sdDB = PathConstants.externalPath + "/NextLauncher/db" + "/"
                    + "launcher.db";
            File backupDB = new File(sdDB);

            if(backupDB == null || !backupDB.exists()){
                sdDB = PathConstants.externalPath + "/NextLauncher/db" + "/"
                        + "goNextLauncher";
                backupDB = new File(sdDB);
                if(backupDB == null || !backupDB.exists()){
                    backupDB = new File(PathConstants.externalPath, "goNextLauncher");
                }
            }
            
            if (backupDB == null || !backupDB.exists()) {
                msg = this.activity.getResources().getString(R.string.dbfile_not_found);
            } else if (!backupDB.canRead()) {
                msg = this.activity.getResources().getString(R.string.dbfile_not_readable);
            } else {
                File currentDB = this.activity.activity.getDatabasePath("launcher.db");

                // The current launcher.db is moved aside before copying and put back if the copy
                // throws.
                File savedDB = new File(currentDB.getPath() + ".old");
                boolean saved = false;
                // An earlier .old file is removed first so renameTo can succeed; if the rename
                // fails, the current file is deleted and saved stays false, so no rollback is
                // tried.
                if (currentDB.exists()) {
                    savedDB.delete();
                    saved = currentDB.renameTo(savedDB);
                    if (!saved) {
                        currentDB.delete();
                    }
                }

                try {
                    String backupDBName = backupDB.getName();
                    // A single-file backup is copied into a newly created database file; a folder
                    // backup is copied over the whole database directory.
                    if(backupDBName.equals("goNextLauncher")){
                        currentDB.createNewFile();
                        FileCopyUtils.copyTailSafe(backupDB, currentDB, 10);
                    } else {
                        String dbPathImported = PathConstants.externalPath + "/NextLauncher/db";
                        
                        String dbPathCurrent = currentDB.getParent();
                        
                        this.activity.copyDirectory(dbPathImported, dbPathCurrent, false, 10);
                    }

                    this.imported = true;
                    if (saved) {
                        savedDB.delete();
                    }
                } catch (IOException e) {
                    // Rollback removes the partial file and renames the saved one back; imported
                    // stays false, so the activity stays open.
                    if (saved) {
                        currentDB.delete();
                        savedDB.renameTo(currentDB);
                    }
                    msg = this.activity.getResources().getString(R.string.dbfile_import_error);
                }
            }
        }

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
        // A successful import leaves msg null, so no toast appears and the activity just finishes.
        if (msg != null && msg.length() > 0) {
            Context context = this.activity.activity;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        if (imported) {
            this.activity.finishWithResult();
        }
    }
}
