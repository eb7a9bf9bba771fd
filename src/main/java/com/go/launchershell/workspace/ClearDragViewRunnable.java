/*
 * Removes the owner's dragging view from it, then clears the draggingView reference.
 */
package com.go.launchershell.workspace;

class ClearDragViewRunnable implements Runnable {
	final Workspace owner;

	ClearDragViewRunnable(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.removeViewInternal(owner.draggingView);
		owner.draggingView = null;
	}
}
