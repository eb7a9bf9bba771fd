/*
 * When a removal animation ends, posts a RemoveViewRunnable through owner.post, so the view is
 * removed in a later run.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

class PostRemoveListener extends AnimationCallbackAdapter {
	final Workspace owner;
	private final GLView view;

	PostRemoveListener(Workspace owner, GLView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.post(new RemoveViewRunnable(this, view));
	}
}
