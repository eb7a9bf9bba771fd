/*
 * Runnable that looks up the callbacks the owner holds for the stored listener and hands them the
 * owner's colors through bindIntents.
 */
package com.go.launchershell.preview;

import com.go.framework.LauncherCallbacks;

class ResultDispatcher implements Runnable {
	final ScreenColorStore owner;
	private final LauncherCallbacks listener;

	ResultDispatcher(ScreenColorStore owner, LauncherCallbacks launcherCallbacks) {
		this.owner = owner;
		listener = launcherCallbacks;
	}

	@Override
	public void run() {
		// Colors are delivered only when getCallbacksFor returns a non-null callback.
		LauncherCallbacks cb = owner.getCallbacksFor(listener);
		if (cb != null) {
			cb.bindIntents(owner.colors);
		}
	}
}
