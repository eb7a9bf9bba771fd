/*
 * Single-method callback that is passed a source index and a target index.
 */
package com.go.launchershell.dock;

public interface DockMoveListener {
	void onItemMoved(int sourceIndex, int targetIndex);
}
