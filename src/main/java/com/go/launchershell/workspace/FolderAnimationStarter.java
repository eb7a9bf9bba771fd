/*
 * Waits for a folder container's view event, then removes itself as the external listener so it
 * acts once. It starts the stored animation with a listener that shows the folder when the
 * animation ends.
 */
package com.go.launchershell.workspace;

import com.go.component.GLViewCallback;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.launchershell.folder.FolderViewContainer;

class FolderAnimationStarter implements GLViewCallback {
	final Workspace owner;
	private final FolderViewContainer folder;
	private final Animation animation;

	FolderAnimationStarter(Workspace owner, Animation animation, FolderViewContainer folder) {
		this.owner = owner;
		this.animation = animation;
		this.folder = folder;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		((FolderViewContainer) view).setExternalListener(null);
		animation.setAnimationListener(new FolderVisibleListener(this, folder));
		view.startAnimation(animation);
	}
}
