/*
 * Sets the stored GL view to GLView.VISIBLE when its animation ends; ViewAnimationStarter installs
 * it before starting that animation.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

class ViewVisibleListener extends AnimationCallbackAdapter {
	final ViewAnimationStarter parent;
	private final GLView view;

	ViewVisibleListener(ViewAnimationStarter parent, GLView view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(GLView.VISIBLE);
	}
}
