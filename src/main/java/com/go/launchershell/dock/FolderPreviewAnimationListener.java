/*
 * Listener for the fade that starts folder editing: at start it marks the controller busy, shows
 * the workspace and preview and starts the preview's enter animation; at end it clears pending
 * launcher state and the busy flag.
 */
package com.go.launchershell.dock;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.preview.Preview;

class FolderPreviewAnimationListener extends AnimationCallbackAdapter{

	final FolderEditController owner;

	FolderPreviewAnimationListener(
			FolderEditController folderEditController) {
		owner = folderEditController;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.animating = true;
		owner.showWorkspaceAndPreview(); 
		((Preview)LauncherApplication.getInstance().getLauncherView().getViewAt(3)).startEnterAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.getInstance().getLauncherView().clearPending();
		owner.animating = false;
	}
}
