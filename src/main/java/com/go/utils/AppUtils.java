/*
 * Starts a shortcut's app by handing its launch intent, together with the shortcut itself, to the
 * application's launcher view; the context argument is not used.
 */
package com.go.utils;

import android.content.Context;

import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;

public class AppUtils {
	/**
	 * Launches the shortcut's app through the launcher, which records the launch.
	 */
	public static void launchShortcut(Context context, ShortcutInfo info) {
		LauncherApplication.getInstance().getLauncherView().launchIntent(info.launchIntent, info);
	}
}
