/*
 * Task posted after menu item 2's close animation; running it calls shareApp on that listener's
 * menu.
 */
package com.go.launchershell.pref.glmenu;

class ShareRunnable implements Runnable {
    final MenuAnimationListener listener;

    ShareRunnable(MenuAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menu.shareApp();
    }
}
