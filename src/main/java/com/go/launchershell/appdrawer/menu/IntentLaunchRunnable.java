/*
 * Starts the given intent through the popup menu's context when run, so a launch can be posted and
 * happen later.
 */
package com.go.launchershell.appdrawer.menu;

import android.content.Intent;

class IntentLaunchRunnable implements Runnable {

	final AppdrawerPopupMenu menu;

	IntentLaunchRunnable(AppdrawerPopupMenu menu1, Intent intent1) {
		this.menu = menu1;
		this.intent = intent1;
	}
	private final Intent intent;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		menu.getContext().startActivity(intent);
	}
	
}
