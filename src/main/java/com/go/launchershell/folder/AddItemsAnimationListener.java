/*
 * Finishes an add-items drop once its animation ends: calls animateOpen(false) on the folder view,
 * appends the carried items to the folder's contents and rebuilds its shortcuts, then, when a drag
 * view was given, completes the drop and reports the folder id to the callback.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.drag.DragView;

import java.util.ArrayList;

class AddItemsAnimationListener extends AnimationCallbackAdapter {
	final FolderView folderView;
	private final ArrayList items;
	private final DragView dragView;

	AddItemsAnimationListener(FolderView folderview, ArrayList items,
			DragView dragview) {
		folderView = folderview;
		this.items = items;
		this.dragView = dragview;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		folderView.animateOpen(false);
		if (folderView.folderInfo != null) {
			folderView.folderInfo.contents.addAll(items);
			folderView.setShortcuts(folderView.folderInfo.contents);
		}
		// The instanceof test passes only for a non-null drag view.
		if (dragView instanceof DragView) {
			folderView.dragController.completeDrop(folderView.dragSource, false, true);
			if (folderView.callback != null && folderView.folderInfo != null) {
				folderView.callback.onFolderIdChanged(folderView.folderInfo.itemId);
			}
		}
	}
}
