package com.go.launchershell.dock;

/**
 * The listener of Dock index events.
 *
 */
public interface DockPageListener {
	/**
	 * When Dock index changed.
	 */
	void onDockIndexChanged(int newIndex);
	/**
	 * Called when Dock index settles.
	 *
	 * @param index	destination index 
	 */
	void onDockIndexSettled(int index);
}
