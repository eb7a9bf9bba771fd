/*
 * When the loading view's animation ends, the view is set GONE at once. A RecycleTask holding this
 * listener is posted to the view's queue, so it runs only after this callback returns.
 */
package com.go.launchershell.progressbar;

import android.view.View;
import android.view.animation.Animation;

/**
 * The loading view's reveal is over: it hides, and its bitmaps are recycled after this callback
 * (RecycleTask).
 */
class LoadingAnimationListener implements Animation.AnimationListener {
	final LoadingView view;

	LoadingAnimationListener(LoadingView view) {
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		view.post(new RecycleTask(this));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
