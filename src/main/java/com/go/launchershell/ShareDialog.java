/*
 * showShareDialog asks the package manager which activities handle the intent and keeps the
 * matches in targets, with their labels in the same order. It shows the labels as an AlertDialog
 * list that uses this object as the click listener. onClick maps the picked row back to targets by
 * index and starts a copy of the intent aimed at that activity. intent and targets are shared
 * between the two calls, so a later show replaces the earlier one's choices.
 */
package com.go.launchershell;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's own share sheet: lists the activities that take a share intent and starts the
 * one picked, with the intent aimed at it.
 */
public class ShareDialog implements DialogInterface.OnClickListener {
    private final Context context;
    /**
     * Row i of the shown list is targets.get(i); the two lists are filled together.
     */
    private final List<ResolveInfo> targets = new ArrayList<ResolveInfo>();
    private Intent intent;

    public ShareDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the targets of intent; the launcher itself is among them only when includeSelf is
     * true. With no target, a toast says that no activity was found.
     */
    public void showShareDialog(Intent intent, boolean includeSelf) {
        this.intent = intent;
        PackageManager pm = context.getPackageManager();
        // Cleared each time so indexes match the new list rather than an earlier one.
        targets.clear();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (!includeSelf && context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            targets.add(info);
            labels.add(info.loadLabel(pm));
        }
        // Empty also when the launcher is the only match and includeSelf is false.
        if (targets.isEmpty()) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_share_way)
                .setItems(labels.toArray(new CharSequence[labels.size()]), this)
                .create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResolveInfo info = targets.get(which);
        // A copy is aimed at the target, so the stored intent is never changed.
        Intent target = new Intent(intent);
        target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
