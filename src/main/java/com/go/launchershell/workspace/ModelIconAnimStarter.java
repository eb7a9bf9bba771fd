/*
 * Runnable that starts the stored animation on a model icon view and attaches a listener that
 * makes the icon visible when the animation finishes.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.widget.ext.GLModelIconView;

class ModelIconAnimStarter implements Runnable {
	final Workspace owner;
	private final GLModelIconView iconView;
	private final Animation animation;

	ModelIconAnimStarter(Workspace owner, Animation animation, GLModelIconView iconView) {
		this.owner = owner;
		this.animation = animation;
		this.iconView = iconView;
	}

	@Override
	public void run() {
		animation.setAnimationListener(new ModelIconVisibleListener(this, iconView));
		iconView.startAnimation(animation);
	}
}
