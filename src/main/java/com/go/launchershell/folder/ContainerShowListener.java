/*
 * Chains a second animation: when the folder view's open animation ends, it starts the container's
 * scale-out with duration 0, which animateScale turns into 500 ms, and passes on the wrapped
 * listener.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ContainerShowListener implements AnimationCallback {
	private final AnimationCallback listener;
	final FolderViewContainer container;

	ContainerShowListener(FolderViewContainer folderviewcontainer,
			AnimationCallback alphaanimationlistener) {
		this.container = folderviewcontainer;
		listener = alphaanimationlistener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		container.animateScale(true, 0L, listener);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
