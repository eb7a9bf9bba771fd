/*
 * Tests whether a path exists and treats a SecurityException as absent; a null path still throws
 * from the File constructor.
 */
package com.go.utils;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }
}
