/*
 * When a page animation ends, refreshes the page view title only for a reversed transition, only
 * on the last page's listener and only if pageView exists. With count 5, only index 4 refreshes.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class PageTransitionEndListener extends AnimationCallbackAdapter {
	final Workspace owner;
	private final boolean reversed;
	private final int count;
	private final int index;

	PageTransitionEndListener(Workspace workspace, boolean reversed, int index, int count) {
		owner = workspace;
		this.reversed = reversed;
		this.index = index;
		this.count = count;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (reversed && index == count - 1 && owner.pageView != null) {
			owner.pageView.refreshTitle();
		}
	}
}
