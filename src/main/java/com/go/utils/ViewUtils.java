/*
 * Reorders one child of a GL view group by removing it and adding it again at the target index.
 */
package com.go.utils;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * Helpers for GL view trees.
 */
public class ViewUtils {

	/**
	 * Moves the child at from to index to, the children between shifting by one; with relayout
	 * the group lays them out again.
	 */
	public static void moveChild(GLViewGroup group, int from, int to, boolean relayout) {
		GLView child = group.getChildAt(from);
		group.removeViewAt(from);
		// The target index counts positions after the removal: moving 0 to 2 in A,B,C gives B,C,A.
		group.addView(child, to);
		if (relayout) {
			group.requestLayout();
		}
	}
}
