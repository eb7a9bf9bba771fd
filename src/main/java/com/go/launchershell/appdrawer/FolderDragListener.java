/*
 * Handles a folder view's event after an item is dragged onto it. The sliding view stops marking a
 * folder animation, and the drag controller leaves deferred mode. The dragged item is then dropped
 * into the folder, and the folder's external listener is cleared.
 */
package com.go.launchershell.appdrawer;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.folder.FolderViewContainer;

class FolderDragListener implements GLViewCallback {
	private final DragView dragView;
	private final AppdrawerTempView tempView;
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	FolderDragListener(final AllAppsSlidingView allAppsSlidingView,
			final AppdrawerTempView at, DragView dragView2) {
		appdrawer = allAppsSlidingView;
		tempView = at;
		dragView = dragView2;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		appdrawer.folderAnimating = false;
		// Both flags are cleared before dropSelected, so the drop runs with drag no longer
		// deferred.
		appdrawer.dragController.setDeferred(false);
		FolderViewContainer folderViewContainer = (FolderViewContainer) view;
		folderViewContainer.dropSelected(appdrawer, tempView, dragView);
		folderViewContainer.setExternalListener((GLViewCallback) null);
	}
}
