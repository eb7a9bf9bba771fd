/*
 * Checks whether packages are installed and opens store or web pages through view intents. Each
 * call reports false instead of throwing when no activity handles the uri, which lets openSearch
 * chain two attempts.
 */
package com.go.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Installed-package checks and app-store pages.
 */
public class MarketUtils {

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// The lookup succeeding is the whole test; flags 0 ask for no extra package details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the store page of a package. */
	public static boolean gotoMarket(Context context, String packageName) {
		return openDetails(context, "market://details?id=" + packageName);
	}

	/** Opens a store uri; false when nothing handles it. */
	public static boolean openDetails(Context context, String marketUri) {
		try {
			// NEW_TASK lets the start work from a context that is not an activity, such as the
			// application.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Opens a store search, or the web page when no store is installed. */
	public static void openSearch(Context context, String marketUri, String webUrl) {
		// The web url is tried only when the store uri found no handler, and its own failure is
		// ignored.
		if (!openDetails(context, marketUri)) {
			openDetails(context, webUrl);
		}
	}
}
