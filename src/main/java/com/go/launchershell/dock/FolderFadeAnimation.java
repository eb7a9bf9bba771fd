/*
 * Quick in/out fade for the folder select view: each alpha step goes to its layer, its layer
 * background and its own background, and also, capped, to the controller's overlay alpha.
 */
package com.go.launchershell.dock;

import com.go.gl.view.GLView;
import com.go.launchershell.animations.QuickInOutGLAnimation;
import com.go.launchershell.folder.FolderSelectAppView;

class FolderFadeAnimation extends QuickInOutGLAnimation{
	final FolderEditController owner;
	private final FolderSelectAppView folderView;
	FolderFadeAnimation(FolderEditController owner2, FolderSelectAppView glView, boolean fly, final FolderSelectAppView folderSelect) {
		super(glView, fly);
		this.owner = owner2;
		this.folderView = folderSelect;
	}
	@Override
	protected void applyAlpha(GLView glView, float alpha) {
		applyFolderAlpha((FolderSelectAppView)glView, alpha);
	}

	protected void applyFolderAlpha(final FolderSelectAppView glView, float alpha) {
		owner.dockOffset = (int) alpha ;
		// Caps the overlay at 179 while the view's own alphas take the full value; e.g. alpha 200
		// gives an overlay of 179, while 100 stays 100.
		if(alpha>179){
			owner.dockOffset = 179;
		}
		folderView.getFolderBgLayout().setLayerAlpha((int)alpha);
		folderView.getFolderBgLayout().getBackground().setAlpha((int)alpha);
		folderView.getBackground().setAlpha((int)alpha);
	}

}
