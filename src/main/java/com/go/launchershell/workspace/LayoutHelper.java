/*
 * Gives the workspace's pendingScreen field a small interface, with -1 meaning no screen is
 * waiting.
 */
package com.go.launchershell.workspace;

/**
 * The screen that the workspace returns to after a layout change (its handler's messages 2 and
 * 4): the workspace shows it, or forgets it.
 */
class LayoutHelper {
	private final Workspace owner;

	LayoutHelper(Workspace owner) {
		this.owner = owner;
	}

	/**
	 * Forgets the screen to return to.
	 */
	void clear() {
		owner.pendingScreen = -1;
	}

	/**
	 * Shows the screen, when there is one, and forgets it.
	 */
	void showScreen(int screen) {
		// An index outside the screens, such as -1, shows nothing, but the pending screen is still
		// cleared.
		if (screen >= 0 && screen < owner.getChildCount()) {
			owner.setCurrentScreen(screen);
		}
		clear();
	}
}
