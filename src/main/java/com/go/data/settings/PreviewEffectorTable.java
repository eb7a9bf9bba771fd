/*
 * Holds the content URI for the preview effector row in the settings provider.
 */
package com.go.data.settings;

import android.net.Uri;

public final class PreviewEffectorTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/preview_effector");
}
