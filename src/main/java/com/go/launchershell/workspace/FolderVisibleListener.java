/*
 * Sets the stored folder container to View.VISIBLE when its animation ends. The listener is
 * attached by FolderAnimationStarter just before it starts that animation.
 */
package com.go.launchershell.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.folder.FolderViewContainer;

class FolderVisibleListener extends AnimationCallbackAdapter {
	final FolderAnimationStarter parent;
	private final FolderViewContainer folder;

	FolderVisibleListener(FolderAnimationStarter parent, FolderViewContainer folder) {
		this.parent = parent;
		this.folder = folder;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		folder.setVisibility(View.VISIBLE);
	}
}
