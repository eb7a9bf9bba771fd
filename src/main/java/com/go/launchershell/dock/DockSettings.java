package com.go.launchershell.dock;

/**
 * Global mutable flag, false until some code sets it.
 */
public class DockSettings {
	/**
	 * Set while a dock press or widget page is busy: the dock ignores touches meanwhile.
	 */
	public static boolean touchLocked = false;
}
