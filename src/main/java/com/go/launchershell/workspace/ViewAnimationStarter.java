/*
 * Runnable that attaches a ViewVisibleListener to the stored animation and starts it on the view,
 * so the view becomes visible once the animation ends.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

class ViewAnimationStarter implements Runnable {
	final Workspace owner;
	private final GLView view;
	private final Animation animation;

	ViewAnimationStarter(Workspace owner, Animation animation, GLView view) {
		this.owner = owner;
		this.animation = animation;
		this.view = view;
	}

	@Override
	public void run() {
		animation.setAnimationListener(new ViewVisibleListener(this, view));
		view.startAnimation(animation);
	}
}
