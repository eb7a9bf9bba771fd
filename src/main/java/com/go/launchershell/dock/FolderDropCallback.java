/*
 * Finishes a drop onto a folder when its container view reports an event: the dock's dragging flag
 * is cleared and the dock redrawn, then the container handles the source and target drag views and
 * drops its listener.
 */
package com.go.launchershell.dock;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.folder.FolderViewContainer;

class FolderDropCallback implements GLViewCallback {

	private final DragView sourceView;
	private final DragView targetView;
	final Dock dock;

	FolderDropCallback(Dock dock, DragView sourceView, DragView targetView) {
		this.dock = dock;
		this.sourceView = sourceView;
		this.targetView = targetView;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		dock.dragging = false;

		dock.invalidate();

		((FolderViewContainer) view).dropSelected(dock, this.sourceView, this.targetView);
		((FolderViewContainer) view).setExternalListener(null);
	}

}
