/*
 * Keeps the grid and the animated icon until the animation ends. It then dispatches event 6002
 * through the application, with the icon's tag as the only argument.
 */
package com.go.launchershell.folder;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

/**
 * When the delete animation of an icon ends, its shortcut leaves the open folder (event 6002 to
 * the folder dialog).
 */
class DeleteAnimationListener extends AnimationCallbackAdapter {
	final FolderGridView gridView;
	private final GLView view;

	DeleteAnimationListener(FolderGridView gridView, GLView view) {
		this.gridView = gridView;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.dispatchEvent(6, gridView, 6002, 0, new Object[] { view.getTag() });
	}
}
