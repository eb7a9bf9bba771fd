/*
 * Pairs a dock layout with two rectangles, targetRect and previewRect, which callers fill in.
 */
package com.go.launchershell.dock;

import android.graphics.Rect;

class DockHitInfo {
	final DockLinearLayout layout;
	
	DockHitInfo(DockLinearLayout dll) {
		layout = dll;
	}

	public Rect targetRect;
	public Rect previewRect;
}
