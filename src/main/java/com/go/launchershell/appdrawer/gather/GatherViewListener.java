/*
 * Starts the preview's scale animation on the first event from the preview view, then detaches
 * itself.
 */
package com.go.launchershell.appdrawer.gather;

import com.go.component.GLViewCallback;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.go.launchershell.multiselect.MultiGatherView;

class GatherViewListener implements GLViewCallback {
	final FolderGatherAnimator owner;
	private final MultiGatherView gatherView;
	private final ScaleAnimation animation;

	GatherViewListener(FolderGatherAnimator owner, final MultiGatherView gatherView, ScaleAnimation animation) {
		this.owner = owner;
		this.gatherView = gatherView;
		this.animation = animation;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		gatherView.startAnimation(animation);
		// Clearing the listener makes this one-shot, so later events do not restart the animation.
		gatherView.setListener((GLViewCallback) null);
	}

}
