/*
 * Runs when an item's clear animation ends: it hides the item view and the layout that holds it,
 * then detaches the layout's finished animation.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

import java.util.ArrayList;

class UserFolderClearListener extends AnimationCallbackAdapter {
	final UserFolderDialog dialog;
	private final GLView view;
	private final GLLinearLayout layout;
	/**
	 * Only the value 0 changes behaviour; any other mode just hides the views.
	 */
	private final int mode;
	private final int position;
	private final ArrayList items;

	UserFolderClearListener(UserFolderDialog dialog,
			GLView view, GLLinearLayout layout,
			int mode, int position, ArrayList items) {
		this.dialog = dialog;
		this.view = view;
		this.layout = layout;
		this.mode = mode;
		this.position = position;
		this.items = items;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(GLView.INVISIBLE);
		this.layout.setVisibility(GLView.INVISIBLE);
		// Clearing after both visibility changes leaves the layout hidden with no animation
		// attached.
		this.layout.clearAnimation();
		// Only the last item to leave (mode 0) closes the dialog, then empties the caller's list in place.
		if (this.mode == 0) {
			this.dialog.closeAtPage(this.position);
			this.items.clear();
		}
	}
}
