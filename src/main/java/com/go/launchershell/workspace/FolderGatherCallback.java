/*
 * On the folder's view event, clears the external listener so the callback acts once. It then has
 * the folder gather the items of the stored multi-select gather view.
 */
package com.go.launchershell.workspace;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;

class FolderGatherCallback implements GLViewCallback {
	final Workspace owner;
	private final MultiGatherView gatherView;

	FolderGatherCallback(Workspace owner, MultiGatherView gatherView) {
		this.owner = owner;
		this.gatherView = gatherView;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		FolderViewContainer folder = (FolderViewContainer) view;
		folder.setExternalListener(null);
		folder.gatherItems(gatherView);
	}
}
