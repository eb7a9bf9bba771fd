/*
 * Animation callback for the end of an animation. When its flag is false, it clears the target
 * view's animation, and if that view is an AppdrawerButtonLayout it also dispatches a launcher
 * event with fixed codes. When the flag is true, the end does nothing.
 */
package com.go.launchershell.folder;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;
import com.go.launchershell.appdrawer.AppdrawerButtonLayout;

class FolderCloseListener extends AnimationCallbackAdapter {

	private final boolean opening;
	private final GLView targetView;

	FolderCloseListener(boolean opening, GLView targetView) {
		this.opening = opening;
		this.targetView = targetView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!opening) {
			targetView.clearAnimation();
			if ((targetView) instanceof AppdrawerButtonLayout) {
				LauncherApplication.dispatchEvent(2, this,
						6011, 0, null);
			}
		}

	}

}
