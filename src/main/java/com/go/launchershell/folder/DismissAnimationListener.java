/*
 * After a dismiss animation ends, cancels the folder view's icon animation, but only if isOpen is
 * false at that moment, so a folder that is open then keeps it.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class DismissAnimationListener implements AnimationCallback {

	DismissAnimationListener(FolderView folderView) {
		this.folderView = folderView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!folderView.isOpen) {
			folderView.cancelIconAnimation();
		}		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	final FolderView folderView;
}
