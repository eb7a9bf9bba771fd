/*
 * Sets the model icon view to View.VISIBLE when its animation ends; ModelIconAnimStarter installs
 * it just before starting that animation.
 */
package com.go.launchershell.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.ext.GLModelIconView;

class ModelIconVisibleListener extends AnimationCallbackAdapter {
	final ModelIconAnimStarter parent;
	private final GLModelIconView iconView;

	ModelIconVisibleListener(ModelIconAnimStarter parent, GLModelIconView iconView) {
		this.parent = parent;
		this.iconView = iconView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		iconView.setVisibility(View.VISIBLE);
	}
}
