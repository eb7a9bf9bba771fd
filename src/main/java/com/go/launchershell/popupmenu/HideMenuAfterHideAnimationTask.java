/*
 * Runnable posted when the hide animation of the item at position count - 2 ends. It tears the
 * menu down: it cleans up the first child and the popup item, hides the menu and its container,
 * and empties both.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

class HideMenuAfterHideAnimationTask implements Runnable {
    final ItemMenuHideAnimationListener listener;

    HideMenuAfterHideAnimationTask(
            ItemMenuHideAnimationListener itemMenuHideAnimationListener) {
        listener = itemMenuHideAnimationListener;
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
