/*
 * A Runnable to post that empties the widget layer, removing every child view it holds at the time
 * it runs.
 */
package com.go.launchershell.workspace;

/**
 * Takes the shown widget off the widget layer after it was hidden. The layer has already
 * forgotten the widget, so all of its children go.
 */
class RemoveWidgetRunnable implements Runnable {
	private final GLWidgetLayer layer;

	RemoveWidgetRunnable(GLWidgetLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.removeAllViews();
	}
}
