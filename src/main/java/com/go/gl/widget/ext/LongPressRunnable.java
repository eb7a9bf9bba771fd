/*
 * Delayed long-press check. It reads the grid's current motionPosition when it runs, not when
 * posted.
 */
package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

class LongPressRunnable extends PositionTracker implements Runnable {
	final GLSlideGridView grid;

	LongPressRunnable(GLSlideGridView grid) {
		super(grid);
		this.grid = grid;
	}

	public void run() {
		final int pos = grid.motionPosition;
		final GLView v = grid.getItemView(pos);
		if (v != null && grid.adapter != null) {
			long longPressId1 = grid.adapter.getItemId(pos);
			boolean handled = false;
			// The long press is skipped if the window state changed since savePosition or the data
			// changed.
			if (isStillValid() && !grid.dataChanged) {
				handled = grid.performLongPress(v, pos, longPressId1);
			}
			// A handled long press ends the gesture with touchMode 0 and unpresses the view.
			// Otherwise touchMode becomes 5.
			if (handled) {
				grid.touchMode = 0;
				v.setPressed(false);
			} else {
				grid.touchMode = 5;
			}
		}
	}
}
