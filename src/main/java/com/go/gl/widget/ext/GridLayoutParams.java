/*
 * Layout params for grid children, carrying the view type the recycler sorts scrap views by.
 */
package com.go.gl.widget.ext;

import android.view.ViewGroup;

public class GridLayoutParams  extends ViewGroup.LayoutParams {
	int viewType;
	final GLSlideGridView grid;

	public GridLayoutParams(GLSlideGridView grid, int w, int h) {
		super(w, h);
		this.grid = grid;
	}
}
