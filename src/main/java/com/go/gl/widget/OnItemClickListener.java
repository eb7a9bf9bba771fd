/*
 * Declares the callback that GLAdapterView.performItemClick makes after an item is clicked.
 */
package com.go.gl.widget;

import com.go.gl.view.GLView;

/**
 * Called when an item of a GLAdapterView has been clicked.
 */
public interface OnItemClickListener {
	void onItemClick(GLAdapterView parent, GLView view, int position, long id);
}
