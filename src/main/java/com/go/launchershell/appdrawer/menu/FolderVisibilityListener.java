/*
 * Brackets the setEditing fade-out: it marks the controller as animating when the fade starts.
 * When the fade ends, it hides the folder-selection view, clears the flag and unlocks the app
 * drawer menu.
 */
package com.go.launchershell.appdrawer.menu;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.appdrawer.NewAppdrawer3D;

class FolderVisibilityListener extends AnimationCallbackAdapter {

	final NewFolderMenuController controller;

	FolderVisibilityListener(NewFolderMenuController controller, NewAppdrawer3D appDrawer) {
		this.controller = controller;
		this.appDrawer = appDrawer;
	}
	
	private final NewAppdrawer3D appDrawer;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		controller.animating = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.getInstance().getLauncherView().getFolderSelect().setVisibility(View.GONE);
		controller.animating = false;
		// Unlocking here undoes the lock that onLayout set when the dialog was shown.
		appDrawer.setMenuLocked(false);
	}
	
}
