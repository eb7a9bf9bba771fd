/*
 * When run, starts the intent captured at construction from layout.activity.
 */
package com.go.launchershell.dock;

import android.content.Intent;

class WallpaperLaunchTask implements Runnable{
	final ShowGoWallpaperLayout layout;
	private final Intent intent;
	
	WallpaperLaunchTask(ShowGoWallpaperLayout layout, Intent intent) {
		this.layout = layout;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		layout.activity.startActivity(intent);				
	}
}
