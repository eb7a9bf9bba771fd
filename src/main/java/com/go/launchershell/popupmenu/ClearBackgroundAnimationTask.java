/*
 * Runnable that clears the animation on the menu's popup item, reaching the menu through the close
 * listener it was created with.
 */
package com.go.launchershell.popupmenu;

class ClearBackgroundAnimationTask implements Runnable {
    final MenuCloseAnimationListener listener;

    ClearBackgroundAnimationTask(
            MenuCloseAnimationListener menuCloseAnimationListener) {
        listener = menuCloseAnimationListener;
    }

    @Override
    public void run() {
        listener.menu.popupItem.clearAnimation();
    }
}
