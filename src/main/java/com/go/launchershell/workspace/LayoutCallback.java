/*
 * Runs when a layout is done. It takes the layer's item views that still belong to the layer off
 * it, hides the layer and takes the layer off the event bus.
 */
package com.go.launchershell.workspace;

import com.go.component.GLViewCallback;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;

/**
 * The workspace holds the laid-out items now: the alignment layer lets go of the views that it
 * made for them and hides.
 */
class LayoutCallback implements GLViewCallback {
	private final AutoLayoutLayer layer;

	LayoutCallback(AutoLayoutLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		for (int i = 0; i < layer.itemViews.size(); i++) {
			GLView item = (GLView) layer.itemViews.get(i);
			// Only views whose parent is still the layer are removed; a view that already moved to
			// a screen keeps its new parent.
			if (item.getGLParent() == layer) {
				layer.removeView(item);
			}
		}
		layer.setVisibility(GLView.INVISIBLE);
		LauncherApplication.removeListener(layer);
	}
}
