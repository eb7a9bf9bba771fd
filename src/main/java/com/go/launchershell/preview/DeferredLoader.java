/*
 * Runnable that, unless cancelled first, loads the owner's colors if not yet loaded and marks them
 * loaded; a cancel during loading skips both the flag and postCallback.
 */
package com.go.launchershell.preview;

class DeferredLoader implements Runnable {
	final ScreenColorStore owner;
	private boolean cancelled;

	DeferredLoader(ScreenColorStore owner) {
		this.owner = owner;
		cancelled = false;
	}

	public void cancel() {
		synchronized (this) {
			cancelled = true;
			notify();
		}
	}

	@Override
	public void run() {
		if (!cancelled) {
			if (!owner.loaded) {
				owner.loadColors();
			}
			if (cancelled) {
				return;
			}
			owner.loaded = true;
		}
		owner.postCallback();
	}
}
