/*
 * Shows string-resource toasts through one reused Toast, so a new tip replaces the current text
 * instead of stacking. showTipOnce limits tips that have a preference key to three showings,
 * counted in shared preferences; ids without a key always show.
 */
package com.go.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

public class ToastHelper {

	private static Toast toast;

	public static void showTipOnce(int resId) {
		String prefName = null;
		// Only the drag-out tip has a key; every other id skips the counting.
		switch (resId) {
		case R.string.tips_drag_out_for_select:
			prefName = "WORKSPACE_TIPS_SELECT_SCREEN";
			break;
		}

		final Context context = LauncherApplication.getInstance().getApplicationContext();
		if (prefName != null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences("TOAST_TIPS_LIMIT",
					Context.MODE_PRIVATE);
			int showTimes = sharedPrefs.getInt(prefName, 0);
			// Counts 0, 1 and 2 pass this check, so the tip appears three times; the new count is
			// committed before the toast shows.
			if (showTimes < 3) {
				sharedPrefs.edit().putInt(prefName, (showTimes + 1)).commit();
				showToast(context, resId);
			}
		} else {
			showToast(context, resId);
		}
	}

	private static void showToast(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, 3000);
			toast.show();
		} else {
			toast.setText(resId);
			toast.setDuration(3000);
			toast.show();
		}
	}
}
