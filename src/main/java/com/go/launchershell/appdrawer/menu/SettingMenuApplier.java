/*
 * Applies data gathered by SettingMenuLoader to the app drawer. It passes the visible-item keys to
 * addToPages and sets the full sorted list as items. It then re-enables dragging and calls
 * animateMenu(false) on the menu container.
 */
package com.go.launchershell.appdrawer.menu;

import java.util.ArrayList;
import java.util.List;

class SettingMenuApplier implements Runnable {

	final SettingMenuLoader loader;
	/* package */SettingMenuApplier(SettingMenuLoader loader, ArrayList applyItems, ArrayList data) {
		this.loader = loader;
		this.names = applyItems;
		this.items = data;
	}
	private final ArrayList names;
	private final ArrayList items;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		loader.menu.appdrawer.addToPages(names);
		loader.menu.appdrawer.setItems((List) items);
		loader.menu.appdrawer.setDragEnabled(true);
		loader.menu.container.animateMenu(false);
	}

}
