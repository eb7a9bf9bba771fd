/*
 * Static, independent queries about the app, the device and one stored setting. Only the weak view
 * registry holds state; the other methods read fresh values on each call and need no call order.
 */
package com.go.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.View;

import com.go.data.settings.SettingIndividualTable;
import com.go.framework.LauncherApplication;

import java.lang.ref.WeakReference;

/**
 * Facts about this app, the device and list filters.
 */
public class AppInfoUtils {

	/**
	 * The views registered by their kind (1: the start-up loading view), held weakly.
	 */
	private static final SparseArray<WeakReference<View>> views = new SparseArray<WeakReference<View>>();

	/**
	 * A later registration of the same kind replaces the earlier one; the weak reference lets the
	 * view be collected once nothing else holds it.
	 */
	public static void registerView(View view, int kind) {
		views.put(kind, new WeakReference<View>(view));
	}

	/**
	 * True when the filter list holds the wildcard entry "*".
	 */
	public static boolean isWildcard(String[] filters) {
		if (filters != null) {
			for (String filter : filters) {
				// Entries are trimmed, so " * " also matches. A null entry compares as null and is
				// skipped instead of throwing, and a null or empty list gives false.
				if ("*".equals(filter == null ? null : filter.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the wallpaper is cut to one screen (wallpaper cut model 1) rather than spread over
	 * the screens (0, the default).
	 */
	public static boolean useSingleScreenWallpaper() {
		// Only the first row's value counts; a null cursor or an empty result means the default,
		// spread wallpaper.
		Cursor cursor = LauncherApplication.getInstance().getContentResolver().query(SettingIndividualTable.CONTENT_URI,
				new String[] {SettingIndividualTable.WALLPAPER_CUT_MODEL}, null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
		} finally {
			// Closed in finally, so the cursor is released even when reading the value throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package unknown to the package manager gives an empty name instead of an
			// exception.
			return "";
		}
	}

	public static String getKernelVersion() {
		return System.getProperty("os.version", "");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
