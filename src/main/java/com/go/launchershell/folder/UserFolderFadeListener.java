/*
 * Hides one view for the length of a fade animation on its layout, then shows it again and reports
 * the start and end indexes to the dialog's onAnimationStep.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

class UserFolderFadeListener extends AnimationCallbackAdapter {
	final UserFolderDialog dialog;
	private final GLLinearLayout layout;
	private final int startIndex;
	private final int endIndex;
	private final GLView view;

	UserFolderFadeListener(UserFolderDialog dialog,
			GLView view, GLLinearLayout layout,
			int startIndex, int endIndex) {
		this.dialog = dialog;
		this.view = view;
		this.layout = layout;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(GLView.INVISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.clearAnimation();
		// The view is visible again before onAnimationStep runs, so the dialog's next step starts
		// from a shown view.
		this.view.setVisibility(GLView.VISIBLE);
		this.dialog.onAnimationStep(this.startIndex, this.endIndex);
	}
}
