/*
 * Ends the bounce animation that WorkspaceHandler starts for a gather view. At the end it clears
 * the view's animation, has the owner place the view and sets gatherActive back to false. Start
 * and repeat events do nothing.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.launchershell.multiselect.MultiGatherView;

class GatherAnimationListener implements AnimationCallback {
	final WorkspaceHandler parent;
	private final MultiGatherView gatherView;

	GatherAnimationListener(WorkspaceHandler parent, MultiGatherView gatherView) {
		this.parent = parent;
		this.gatherView = gatherView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		gatherView.clearAnimation();
		parent.owner.placeView(gatherView, false);
		parent.owner.gatherActive = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
