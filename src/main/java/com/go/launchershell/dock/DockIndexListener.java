/*
 * Single-method callback that is passed an item index.
 */
package com.go.launchershell.dock;

public interface DockIndexListener {
	void onPreviewTypeChanged(int newItemIndex);
}
