/*
 * Runnable that makes the helper's shared container visible, adds the current menu to it, and then
 * opens that menu.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

class ShowMenuTask implements Runnable {
    @Override
    public void run() {
        PopupMenuHelper.container.setVisibility(View.VISIBLE);
        PopupMenuHelper.container.addView(PopupMenuHelper.currentMenu);
        PopupMenuHelper.currentMenu.showMenu();

    }
}
