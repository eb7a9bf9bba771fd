/*
 * Appends the gathered shortcuts, in list order, after the folder's current contents. The grid is
 * then given the whole list again.
 */
package com.go.launchershell.folder;

import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

import java.util.ArrayList;

/**
 * Ends the flight of the gathered icons into a folder: they join its contents and the folder's
 * id is reported.
 */
class GatherAnimationListener extends AnimationCallbackAdapter {
	final FolderView folderView;
	private final ArrayList<ShortcutInfo> infoList;

	GatherAnimationListener(FolderView folderView, ArrayList<ShortcutInfo> infoList) {
		this.folderView = folderView;
		this.infoList = infoList;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If the folder info was cleared before the animation ended, the shortcuts are dropped and
		// no id is reported.
		if (folderView.folderInfo == null) {
			return;
		}
		folderView.folderInfo.contents.addAll(infoList);
		folderView.setShortcuts(folderView.folderInfo.contents);
		if (folderView.callback != null) {
			folderView.callback.onFolderIdChanged(folderView.folderInfo.itemId);
		}
	}
}
