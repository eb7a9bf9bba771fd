/*
 * Reports whether a debug marker file exists under the NextLauncher/debug folder on external
 * storage.
 */
package com.go.utils;

import android.os.Environment;

import java.io.File;

public class DebugFlags {

	private static final String debugDir = Environment
			.getExternalStorageDirectory() + "/NextLauncher/debug/";
	private static boolean memoryFileFound = false;

	public static boolean hasMemoryFile() {
		// Only a found file is cached; while it is absent, every call checks the disk again.
		memoryFileFound = memoryFileFound ? memoryFileFound : fileExists("memorry.txt");
		return memoryFileFound;
	}
	
	private static boolean fileExists(String fileName) {
		File f = new File(debugDir + fileName);
		return (f != null && f.exists());
	}
}
