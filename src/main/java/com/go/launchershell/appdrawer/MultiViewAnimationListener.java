/*
 * When the animation it listens to ends, switches the given 3D multi-view to selected index 1;
 * start and repeat are ignored.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.widget.ext.GLModel3DMultiView;

class MultiViewAnimationListener implements AnimationCallback {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE
	private final GLModel3DMultiView multiView;

	MultiViewAnimationListener(final AllAppsSlidingView allAppsSlidingView,
			final GLModel3DMultiView model3DMultiView) {
		appdrawer = allAppsSlidingView;
		multiView = model3DMultiView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// ShortcutClickListener and ItemOpenClickListener act only on index 0, so with index 1
		// selected they do nothing.
		multiView.setSelectedIndex(1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
