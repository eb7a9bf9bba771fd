/*
 * Runnable posted when menu item 3's close animation ends. When run, it shows the feedback dialog
 * with the menu's context, then unlocks the container that was locked just before posting.
 */
package com.go.launchershell.pref.glmenu;

import com.go.utils.FeedbackDialogHelper;

class CloseDockRunnable implements Runnable {
    private final MenuContainer container;
    final MenuAnimationListener listener;

    CloseDockRunnable(MenuAnimationListener listener, MenuContainer container) {
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void run() {
        FeedbackDialogHelper.showFeedbackDialog(listener.menu.getContext());
        container.setLocked(false);
    }
}
