/*
 * Holds the content URI that addresses the application settings table of the provider.
 */
package com.go.data.settings;

import android.net.Uri;

public class SettingAppTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/SettingApp");
}
