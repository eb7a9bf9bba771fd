/*
 * Bridges adapter notifications to the grid. Any change or invalidation flags dataChanged, so that
 * the grid's next layout rebuilds its item views, and asks for that layout and a redraw.
 */
package com.go.gl.widget.ext;

import android.database.DataSetObserver;

/**
 * Lays the grid out again, with new item views, when its adapter's data change.
 */
class AdapterObserver extends DataSetObserver {
	final GLSlideGridView grid;

	AdapterObserver(GLSlideGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onChanged() {
		// The flag must be set before the layout request, because onLayout only refills the
		// children when it sees it.
		grid.dataChanged = true;
		grid.requestLayout();
		grid.invalidate();
	}

	@Override
	public void onInvalidated() {
		// Invalidation is handled exactly like a change: all items are rebuilt.
		onChanged();
	}
}
