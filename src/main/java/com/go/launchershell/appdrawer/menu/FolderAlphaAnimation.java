/*
 * Fades the folder-selection dialog by writing each animation alpha to three targets at once: the
 * dialog's background layout, that layout's background drawable and the dialog's own background.
 */
package com.go.launchershell.appdrawer.menu;

import com.go.gl.view.GLView;
import com.go.launchershell.animations.QuickInOutGLAnimation;
import com.go.launchershell.folder.FolderSelectAppView;

class FolderAlphaAnimation extends QuickInOutGLAnimation {

	final NewFolderMenuController controller;

	FolderAlphaAnimation(NewFolderMenuController controller, FolderSelectAppView v, boolean quickIn, FolderSelectAppView folder) {
		super(v, quickIn);
		this.controller = controller;
		this.folderView = folder;
	}

	private final FolderSelectAppView folderView;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void applyAlpha(GLView v, float alpha) {
		setFolderAlpha((FolderSelectAppView)v, alpha);	
	}
	
	protected void setFolderAlpha(FolderSelectAppView view, float alpha) {
		// Alpha is truncated to an int, e.g. 127.9 becomes 127, because the setAlpha calls below
		// take integer levels.
		int color = (int)alpha;
		
		folderView.getFolderBgLayout().setAlpha(color);
		folderView.getFolderBgLayout().getBackground().setAlpha(color);
		folderView.getBackground().setAlpha(color);
		
	}
	
}
