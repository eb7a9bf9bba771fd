/*
 * Keeps the grid and the icon. When the animation ends, the icon's animation is cleared and the
 * grid is redrawn without it.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

/**
 * Clears the grow animation of a new icon once it has ended.
 */
class RemoveAnimationListener extends AnimationCallbackAdapter {
	final FolderGridView gridView;
	private final GLView view;

	RemoveAnimationListener(FolderGridView gridView, GLView view) {
		this.gridView = gridView;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		gridView.invalidate();
	}
}
