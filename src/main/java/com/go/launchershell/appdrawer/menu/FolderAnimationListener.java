/*
 * Finishes a fade started by NewFolderMenuController.animateFolder. It clears the dialog's
 * animation set and the controller's animating flag. For a hide fade only, it also hides the
 * folder-selection view and unlocks the app drawer menu.
 */
package com.go.launchershell.appdrawer.menu;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.animation.AnimationSet;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.folder.FolderSelectAppView;

class FolderAnimationListener extends AnimationCallbackAdapter {

	final NewFolderMenuController controller;

	FolderAnimationListener(NewFolderMenuController controller, FolderSelectAppView folder, boolean hide, NewAppdrawer3D appDrawer) {
		this.controller = controller;
		this.folderView = folder;
		this.hide = hide;
		this.appDrawer = appDrawer;
	}
	
	private final FolderSelectAppView folderView;
	private final boolean hide;
	private final NewAppdrawer3D appDrawer;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		folderView.setAnimationSet((AnimationSet) null);
		// Clearing the flag lets onLayout, onDismissed and setEditing start a new fade.
		controller.animating = false;
		if (hide) {
			LauncherApplication.getInstance().getLauncherView().getFolderSelect().setVisibility(View.GONE);
			appDrawer.setMenuLocked(false);
		}
	}
	
}
