/*
 * Holds the content URI through which screen rows, keyed by index and id, are queried.
 */
package com.go.data.settings;

import android.net.Uri;

public final class ScreenTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/screen");
}
