/*
 * Delayed item click for the grid. It clicks only if the data is unchanged, the position is set
 * and within the adapter count, and isStillValid holds; it then clears the pressed position with
 * -1.
 */
package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

class ItemClickRunnable extends PositionTracker implements Runnable {
	GLView view;
	int position;

	final GLSlideGridView grid;

	ItemClickRunnable(GLSlideGridView grid) {
		super(grid);
		this.grid = grid;
	}

	public void run() {
		if (!grid.dataChanged) {
			final int position = this.position;
			if (position != -1 && grid.adapter != null &&
					position < grid.adapter.getCount() && isStillValid() ) {
				grid.performItemClick(view, position, grid.adapter.getItemId(position));
				grid.setPressedPosition(-1);
			}
		}
	}
}
