/*
 * Lets delayed grid tasks detect a detach and reattach. savePosition records the window attach
 * count, and isStillValid needs window focus plus an unchanged count.
 */
package com.go.gl.widget.ext;

class PositionTracker {
	final GLSlideGridView gridView;
	/**
	 * Stays 0 until savePosition is called.
	 */
	private int savedCount;

	PositionTracker(GLSlideGridView gridView) {
		this.gridView = gridView;
	}

	public void savePosition() {
		this.savedCount = this.gridView.getWindowAttachCount();
	}

	public boolean isStillValid() {
		return this.gridView.hasWindowFocus()
				&& this.gridView.getWindowAttachCount() == this.savedCount;
	}
}
