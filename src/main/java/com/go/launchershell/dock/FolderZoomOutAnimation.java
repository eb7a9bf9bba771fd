/*
 * Fades the folder select view out as alphas follow one minus the rate, so its layers and
 * backgrounds fall from 255 to 0 and the overlay alpha from 179 to 0; at rate 0.25 they are 191
 * and 134.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.launchershell.folder.FolderSelectAppView;

class FolderZoomOutAnimation extends Animation{

	final FolderEditController owner;
	private final FolderSelectAppView folderView;

	FolderZoomOutAnimation(FolderEditController owner, final FolderSelectAppView folderSelect) {
		super();
		this.owner = owner;
		this.folderView = folderSelect;
	}

	@Override
	protected void applyTransformation(float rate, AnimationTransform transformation) {
		owner.dockOffset = (int)(179 * (1-rate));
		int alpha = (int)(255 * (1-rate));
		folderView.getFolderBgLayout().setLayerAlpha(alpha);
		folderView.getFolderBgLayout().getBackground().setAlpha(alpha);
		folderView.getBackground().setAlpha(alpha);
	}

}
