/*
 * Holds the content URI that addresses the hidden-apps table of the launcher settings provider.
 */
package com.go.data.settings;

import android.net.Uri;

public class AppHideTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/apphide");
}
