package com.go.launchershell.dock;

/**
 * Global mutable flag, false until some code sets it.
 */
public class DockSettings {
	/**
	 * Controls whether the dock feature is turned on.
	 */
	public static boolean enabled = false;
}
