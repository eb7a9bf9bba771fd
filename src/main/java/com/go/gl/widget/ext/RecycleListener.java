package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

/**
 * Called by addScrapView after the view is stored, never for views it rejects.
 */
public interface RecycleListener {
	/**
	 * Indicates that the specified View was moved into the recycler's scrap heap.
	 */
	void onViewRecycled(GLView view);
}
