/*
 * Gets a layout's new size w, h and its previous size oldw, oldh.
 */
package com.go.launchershell;

/**
 * Told when a RenameDialogResizeLayout changes size after its first layout (the input method
 * resizing the window).
 */
public interface OnCellChangedListener {
	void onCellChanged(int w, int h, int oldw, int oldh);
}
