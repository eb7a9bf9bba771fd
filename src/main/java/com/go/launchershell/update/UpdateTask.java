/*
 * An AsyncTask that shows a progress dialog and reads the first line at the address in
 * R.string.update_check_url on a background thread. Back on the main thread, it compares that line
 * with the installed version name. A newer value opens a dialog whose OK button opens the store
 * page for the app's package; otherwise a toast says the app is current or that the check failed.
 * cleanup drops the dialog and the activity, after which onPostExecute shows nothing.
 */
package com.go.launchershell.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.go.launchershell.R;
import com.go.utils.AppInfoUtils;
import com.go.utils.MarketUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The about screen's version check: reads the latest version name (the first line of the page
 * that R.string.update_check_url names), compares it with the installed one and offers the store
 * page when it is newer. Without an address, or when the page can't be read, it says so.
 */
public class UpdateTask extends AsyncTask<Void, Void, String> implements DialogInterface.OnClickListener {
    private Activity activity;
    private ProgressDialog progress;

    public UpdateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute or
        // cleanup dismisses it.
        progress = ProgressDialog.show(activity, null, activity.getString(R.string.update_checking), true, false);
    }

    @Override
    protected String doInBackground(Void... params) {
        String address = activity.getString(R.string.update_check_url);
        // An empty address skips the network and ends in the unavailable toast.
        if (address.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Connecting and reading each give up after 10 seconds; the exception is caught below
            // and also yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line = reader.readLine();
                // Only the first line counts, trimmed; an empty body yields null.
                return line == null ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released whether the read worked or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String latest) {
        // The dialog is dismissed first, even when the activity is gone.
        dismissProgress();
        // activity is null after cleanup; in that case nothing more shows.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A blank first line counts as unavailable too.
        if (latest == null || latest.length() == 0) {
            Toast.makeText(activity, R.string.update_unavailable, Toast.LENGTH_SHORT).show();
        } else if (compareVersions(latest, AppInfoUtils.getVersionName(activity)) > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.update_found)
                    .setMessage(latest)
                    .setPositiveButton(R.string.ok, this)
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        } else {
            Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs only for the positive button, since the negative one has no listener.
        MarketUtils.gotoMarket(activity, activity.getPackageName());
    }

    /** Compares dotted version names part by part as numbers ("1.10" > "1.9"); a part that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        // A null installed name counts as all zeros, so "1.0" compared with null returns 1.
        String[] pb = b == null ? new String[0] : b.split("\\.");
        // Missing parts count as 0: "1.2" equals "1.2.0", and "1.2.1" beats "1.2".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parsePart(pa[i]) : 0;
            int vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A part such as "2b", or an empty one, counts as 0, so "1.2b" equals "1.0".
     */
    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared so a later call does nothing.
        progress = null;
    }

    /** Drops the dialog and the activity when the about screen goes away. */
    public void cleanup() {
        dismissProgress();
        activity = null;
    }
}
