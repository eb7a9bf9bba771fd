/*
 * Holds the content URI for the per-screen preview colour rows in the settings provider.
 */
package com.go.data.settings;

import android.net.Uri;

public final class PreviewColorTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/preview_color");
}
