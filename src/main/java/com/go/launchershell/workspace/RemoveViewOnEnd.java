/*
 * When the animation ends, removes the view from the CellLayout at its ItemInfo index and clears
 * removeAnimating. The view must carry an ItemInfo tag.
 */
package com.go.launchershell.workspace;

import com.go.data.ItemInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;

class RemoveViewOnEnd extends AnimationCallbackAdapter {
	final Workspace owner;
	private final GLView view;

	RemoveViewOnEnd(Workspace owner, GLView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ItemInfo itemInfo = (ItemInfo) view.getTag();
		CellLayout layout = (CellLayout) owner.getChildAt(itemInfo.index);
		layout.removeView(view);
		owner.removeAnimating = false;
	}
}
