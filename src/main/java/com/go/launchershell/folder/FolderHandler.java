/*
 * Acts only on message 1, and only while the grid still has a drop pending. Both pending flags are
 * cleared before the icon animations and the layout are refreshed.
 */
package com.go.launchershell.folder;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 finishes a drop of the grid's own icon outside the grid, after the drop callback has
 * returned: the icons take their animations back and the grid lays out again.
 */
class FolderHandler extends Handler {
	final FolderGridView gridView;

	FolderHandler(FolderGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && gridView.dropPending) {
			gridView.dropPending = false;
			gridView.dropAnimPending = false;
			gridView.updateIconAnimations();
			gridView.requestLayout();
		}
	}
}
