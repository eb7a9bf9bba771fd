/*
 * Fallback callback for FolderViewContainer.animateScale when no listener is given: at the end it
 * makes the container INVISIBLE, which, unlike GONE, keeps its layout space.
 */
package com.go.launchershell.folder;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class HideOnEndListener implements AnimationCallback {
	final FolderViewContainer container;

	HideOnEndListener(FolderViewContainer folderview) {
		container = folderview;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
