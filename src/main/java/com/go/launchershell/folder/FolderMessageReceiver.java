/*
 * A single callback with no arguments, so implementers get no page index.
 */
package com.go.launchershell.folder;

/**
 * Told by the folder grid when a page scroll has finished.
 */
public interface FolderMessageReceiver {
	void onDismissedCallback();
}
