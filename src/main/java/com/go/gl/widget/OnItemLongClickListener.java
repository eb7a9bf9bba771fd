/*
 * Declares the long-press callback; GLAdapterView.performLongPress returns this listener's answer
 * as its own result.
 */
package com.go.gl.widget;

import com.go.gl.view.GLView;

/**
 * Called when an item of a GLAdapterView has been long pressed. Returns true if it consumed the
 * long click.
 */
public interface OnItemLongClickListener {
	boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id);
}
