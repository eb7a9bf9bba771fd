/*
 * On its event, clears the folder's external listener, then gathers the sliding view's gatherView
 * into that folder.
 */
package com.go.launchershell.appdrawer;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;
import com.go.launchershell.folder.FolderViewContainer;

class FolderViewAttachListener implements GLViewCallback {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	FolderViewAttachListener(final AllAppsSlidingView allAppsSlidingView) {
		appdrawer = allAppsSlidingView;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		FolderViewContainer pane = (FolderViewContainer) view;
		pane.setExternalListener((GLViewCallback) null);
		pane.gatherItems(appdrawer.gatherView);
	}
}
