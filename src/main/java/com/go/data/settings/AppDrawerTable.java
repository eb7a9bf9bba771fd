/*
 * Holds the content URI that addresses the app drawer table of the launcher settings provider.
 */
package com.go.data.settings;

import android.net.Uri;

public final class AppDrawerTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/appdrawer");
}
