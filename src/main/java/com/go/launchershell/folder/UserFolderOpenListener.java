/*
 * Calls the dialog's finishClose as soon as its animation starts; end and repeat keep the
 * adapter's behaviour.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class UserFolderOpenListener extends AnimationCallbackAdapter {
	final UserFolderDialog dialog;

	UserFolderOpenListener(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.dialog.finishClose();
	}
}
