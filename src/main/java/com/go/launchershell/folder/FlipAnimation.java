/*
 * Keeps the picker and the launcher host. When the animation ends, the picker's animation set is
 * dropped first, and then clearPending is called on the host.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.LauncherHost;

/**
 * Ends the fade-out of the folder app picker when editing stops: the launcher hides the picker.
 */
class FlipAnimation extends AnimationCallbackAdapter {
	final FolderController controller;
	private final FolderSelectAppView selectView;
	private final LauncherHost launcher;

	FlipAnimation(FolderController controller, FolderSelectAppView selectView,
			LauncherHost launcher) {
		this.controller = controller;
		this.selectView = selectView;
		this.launcher = launcher;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		selectView.setAnimationSet(null);
		launcher.clearPending();
	}
}
