/*
 * Holds the content URI through which workspace item rows are read and written in the settings
 * provider.
 */
package com.go.data.settings;

import android.net.Uri;

public final class WorkspaceTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/workspace");
}
