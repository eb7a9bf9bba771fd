/*
 * Makes the owner's indicator visible once the animation it listens to ends.
 */
package com.go.launchershell.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class IndicatorVisibleListener extends AnimationCallbackAdapter {
	final Workspace owner;

	IndicatorVisibleListener(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.indicator.setVisibility(View.VISIBLE);
	}
}
