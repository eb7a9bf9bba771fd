/*
 * Runs at the end of the icon's flight. Unlike the gather and drop listeners, it reports no folder
 * id.
 */
package com.go.launchershell.folder;

import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

/**
 * Ends the flight of the icon that a new folder replaces: the icon is hidden and its shortcut
 * becomes the folder's first item.
 */
class IconFlyAnimationListener extends AnimationCallbackAdapter {
	final FolderView folderView;
	private final GLView iconView;
	private final ShortcutInfo info;

	IconFlyAnimationListener(FolderView folderView, GLView iconView, ShortcutInfo info) {
		this.folderView = folderView;
		this.iconView = iconView;
		this.info = info;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		iconView.setVisibility(GLView.INVISIBLE);
		// The icon is hidden even when the folder info is gone. The shortcut goes in at index 0,
		// ahead of any items added earlier.
		if (folderView.folderInfo != null) {
			folderView.folderInfo.contents.add(0, info);
			folderView.setShortcuts(folderView.folderInfo.contents);
		}
	}
}
