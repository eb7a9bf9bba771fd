/*
 * Runnable posted when the click animation of the item at position count - 2 ends. It tears the
 * menu down the same way: it cleans up the first child and the popup item, then hides and empties
 * the menu and its container.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

class HideMenuAfterItemAnimationTask implements Runnable {
    final ItemMenuAnimationListener listener;

    HideMenuAfterItemAnimationTask(
            ItemMenuAnimationListener itemMenuAnimationListener) {
        listener = itemMenuAnimationListener;
    }

    @Override
    public void run() {
        listener.menu.getChildAt(0).cleanup();
        listener.menu.setVisibility(View.GONE);
        listener.menu.removeAllViewsInLayout();
        listener.menu.popupItem.cleanup();
        listener.menu.container.setVisibility(View.GONE);
        listener.menu.container.removeAllViewsInLayout();
    }
}
