/*
 * Fades the folder select view in as the rate runs from 0 to 1, raising its layer and background
 * alphas to 255 and the controller's overlay alpha to 179; at rate 0.5 these are 127 and 89.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.launchershell.folder.FolderSelectAppView;

class FolderZoomInAnimation extends Animation{

	final FolderEditController owner;
	private final FolderSelectAppView folderView;

	FolderZoomInAnimation(FolderEditController owner, final FolderSelectAppView folderSelect) {
		super();
		this.owner = owner;
		this.folderView = folderSelect;
	}

	@Override
	protected void applyTransformation(float rate, AnimationTransform transformation) {
		owner.dockOffset = (int)(179 * rate);
		int alpha = (int)(255 * rate);
		folderView.getFolderBgLayout().setLayerAlpha(alpha);
		folderView.getFolderBgLayout().getBackground().setAlpha(alpha);
		folderView.getBackground().setAlpha(alpha);
	}

}
