/*
 * Runs after the tap delay of a grid touch. While touchMode is still 3 it sets 4, presses the item
 * under motionPosition, places the selector, and, for a long-clickable grid, starts the selector
 * transition and schedules a long-press check.
 */
package com.go.gl.widget.ext;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewConfiguration;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

final class PendingPressRunnable implements Runnable {
	final GLSlideGridView grid;

	PendingPressRunnable(GLSlideGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		// Any other mode means the gesture already moved on, so nothing happens.
		if (grid.touchMode == 3) {
			grid.touchMode = 4;
			final GLView v = grid.getItemView(grid.motionPosition);
			if (v != null) {
				// For a focusable item, touchMode stays 4 and nothing is pressed.
				if (!v.hasFocusable()) {
					grid.layoutMode = 0;
					if (!grid.dataChanged) {
						grid.setPressedPosition(grid.motionPosition);
						grid.positionSelector(v);
						final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
						final boolean longClickable = grid.isLongClickable();

						if (grid.selector !=null) {
							final Drawable d = grid.selector.getCurrent();
							if (d != null && d instanceof TransitionDrawable) {
								// The transition spans the long-press timeout, so it finishes when
								// the long press fires. Without long clicks it is reset.
								if (longClickable) {
									((TransitionDrawable) d).startTransition(longPressTimeout);
								} else {
									((TransitionDrawable) d).resetTransition();
								}
							}
						}

						if (longClickable) {
							// One LongPressRunnable is created lazily and reused for later
							// presses.
							if (grid.pendingCheckForLongPress == null) {
								grid.pendingCheckForLongPress = new LongPressRunnable(grid);
							}

							// Records the window attach count, so the check is dropped if the grid
							// is reattached before it runs.
							grid.pendingCheckForLongPress.savePosition();
							GLContentView.postRunnableDelayed(grid.pendingCheckForLongPress,longPressTimeout);
						} else {
							grid.touchMode = 5;
						}
					} else {
						// Changed data skips the press and goes straight to touchMode 5.
						grid.touchMode = 5;
					}
				}
			}
		}
	}
}
