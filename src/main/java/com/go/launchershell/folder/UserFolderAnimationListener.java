/*
 * Lets one animation drive the dialog both ways: its start schedules the open through
 * scheduleOpen, and its end starts the close animation.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class UserFolderAnimationListener extends AnimationCallbackAdapter {
	final UserFolderDialog dialog;

	UserFolderAnimationListener(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.dialog.scheduleOpen();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.dialog.startCloseAnimation();
	}
}
