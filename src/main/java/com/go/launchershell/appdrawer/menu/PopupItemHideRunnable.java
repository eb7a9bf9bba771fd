/*
 * Finishes a popup item animation: hides the menu container, clears the item's animation and
 * passes the item to handleMenuClick. Only then does it clear the animating flag, so the flag
 * stays set during the click.
 */
package com.go.launchershell.appdrawer.menu;

import android.view.View;

import com.go.launchershell.popupmenu.ItemMenuGLView;

class PopupItemHideRunnable implements Runnable {

	final PopupItemAnimationListener listener;

	PopupItemHideRunnable(PopupItemAnimationListener listener1, ItemMenuGLView menuView) {
		this.listener = listener1;
		this.menuView = menuView;
	}
	private final ItemMenuGLView menuView;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		listener.menu.container.setVisibility(View.GONE);
		menuView.clearAnimation();
		listener.menu.handleMenuClick(menuView);
		listener.menu.container.setAnimating(false);
	}

}
