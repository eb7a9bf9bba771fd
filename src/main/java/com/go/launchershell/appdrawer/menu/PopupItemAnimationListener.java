/*
 * Tracks a popup menu item's animation. It marks the menu container as animating at the start; at
 * the end it posts a PopupItemHideRunnable, so hiding and click handling run as a posted task, not
 * inside the callback.
 */
package com.go.launchershell.appdrawer.menu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.popupmenu.ItemMenuGLView;

class PopupItemAnimationListener extends AnimationCallbackAdapter {

	final AppdrawerPopupMenu menu;

	PopupItemAnimationListener(AppdrawerPopupMenu menu, ItemMenuGLView menuView) {
		this.menu = menu;
		this.menuView = menuView;
	}
	private final ItemMenuGLView menuView;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		menu.container.setAnimating(true);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		menu.post(new PopupItemHideRunnable(this, menuView));

	}

}
