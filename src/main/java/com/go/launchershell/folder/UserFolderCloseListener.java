/*
 * Brackets the dialog's close animation: at its start it clears pendingOpen and transitionEnabled
 * and has the folder view draw in front; at its end it calls finishFolder.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class UserFolderCloseListener extends AnimationCallbackAdapter {
	final UserFolderDialog dialog;

	UserFolderCloseListener(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		this.dialog.pendingOpen = false;
		this.dialog.transitionEnabled = false;
		this.dialog.folderContainer.getFolderView().setDrawFront(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		this.dialog.finishFolder();
	}
}
