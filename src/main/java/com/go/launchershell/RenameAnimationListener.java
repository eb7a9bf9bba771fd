/*
 * Each dialog animation gets its own listener, and out marks the closing one. While either
 * animation runs, the owner's inputLocked flag is set, and RenameKeyListener checks that flag to
 * ignore Enter. Only the closing animation hides the layout and finishes the activity.
 */
package com.go.launchershell;

import android.view.animation.Animation;

/**
 * Locks the rename dialog's input while it opens or closes, and finishes the activity when the
 * closing animation ends.
 */
class RenameAnimationListener implements Animation.AnimationListener {
	private final RenameDialogActivity owner;
	private final boolean out;

	RenameAnimationListener(RenameDialogActivity owner, boolean out) {
		this.owner = owner;
		this.out = out;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.inputLocked = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.inputLocked = false;
		if (out) {
			owner.resizeLayout.setVisibility(android.view.View.INVISIBLE);
			owner.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
