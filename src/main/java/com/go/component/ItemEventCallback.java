/*
 * Callback that reports an item event code with a package name and a wallpaper id.
 */
package com.go.component;

public interface ItemEventCallback {
	
	public void onItemEvent(int eventCode, String packageName, int wallpaperId);
	
}
