/*
 * Runs once the drop animation ends and reads the folder view's state at that moment, not the
 * state at the listener's creation.
 */
package com.go.launchershell.folder;

import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.drag.DragView;

/**
 * Ends the drop of one dragged shortcut into a folder icon: the folder closes, the shortcut joins
 * its contents, the drag is completed and the folder's id is reported.
 */
class DropAnimationListener extends AnimationCallbackAdapter {
	final FolderView folderView;
	private final ShortcutInfo info;
	private final DragView dragView;

	DropAnimationListener(FolderView folderView, ShortcutInfo info, DragView dragView) {
		this.folderView = folderView;
		this.info = info;
		this.dragView = dragView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		folderView.animateOpen(false);
		// The close call comes first. A folder whose info has been cleared still closes, but it
		// gets no content, completes no drag and reports no id.
		if (folderView.folderInfo == null) {
			return;
		}
		folderView.folderInfo.contents.add(info);
		folderView.setShortcuts(folderView.folderInfo.contents);
		// Completing the drag needs both a drag view and the folder's drag controller.
		if (dragView != null && folderView.dragController != null) {
			folderView.dragController.completeDrop(folderView.dragSource, false, true);
		}
		if (folderView.callback != null) {
			folderView.callback.onFolderIdChanged(folderView.folderInfo.itemId);
		}
	}
}
