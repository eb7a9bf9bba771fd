/*
 * Holds the layer it closes; only the end of the animation acts, setting the layer gone and its
 * animState back to 0, while start and repeat do nothing.
 */
package com.go.launchershell;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends PopupDialogLayer.hideDialog's close animation: the layer is hidden and takes input again.
 */
class BackgroundClickListener implements Animation.AnimationListener {
	private final PopupDialogLayer layer;

	BackgroundClickListener(PopupDialogLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layer.setVisibility(View.GONE);
		layer.animState = 0;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
