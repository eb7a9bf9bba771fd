/*
 * Checks on every call that the share picture exists, so the answer follows the file as it appears
 * or goes.
 */
package com.go.launchershell;

import com.go.utils.PathConstants;

import java.io.File;

/**
 * Whether sharing the launcher attaches the share picture: it does once the picture
 * (SHARE_IMAGE_PATH) is on the external storage.
 */
public class ShareConfig {
    public static final String SHARE_IMAGE_PATH = PathConstants.externalPath + "/NextLauncher"
            + "/share/firstShare.png";

    public static boolean isEnabled() {
        // isFile is false for a missing path and for a directory.
        return new File(SHARE_IMAGE_PATH).isFile();
    }
}
