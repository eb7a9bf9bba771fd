/*
 * Posted by PostRemoveListener; removes the view through the owner's removeViewInternal, then
 * clears the removeAnimating flag.
 */
package com.go.launchershell.workspace;

import com.go.gl.view.GLView;

class RemoveViewRunnable implements Runnable {
	final PostRemoveListener parent;
	private final GLView view;

	RemoveViewRunnable(PostRemoveListener parent, GLView view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void run() {
		parent.owner.removeViewInternal(view);
		parent.owner.removeAnimating = false;
	}
}
