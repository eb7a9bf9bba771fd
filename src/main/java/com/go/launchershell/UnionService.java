/*
 * Starts, stops itself at once and refuses binding. createIntent builds the explicit intent for
 * it. cancelAlarm looks up an alarm already set with that intent and request code 0 and cancels
 * it, together with its PendingIntent.
 */
package com.go.launchershell;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.go.framework.LauncherApplication;

/**
 * Plain stand-in for the launcher's "union" (partner network) background service, which is not
 * rebuilt: started, it does nothing and stops. cancelAlarm removes the alarm that would start it
 * again.
 */
public class UnionService extends Service {

	public static Intent createIntent(Context context) {
		return new Intent(context, UnionService.class);
	}

	public static void cancelAlarm() {
		Context context = LauncherApplication.getInstance();
		// FLAG_NO_CREATE returns only an existing matching PendingIntent, or null, so nothing is
		// made just to be cancelled.
		PendingIntent alarm = PendingIntent.getService(context, 0, createIntent(context),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (alarm != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
			// Cancelling the PendingIntent as well as the alarm keeps it from being matched by
			// later lookups.
			alarm.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		// Not sticky, so the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
