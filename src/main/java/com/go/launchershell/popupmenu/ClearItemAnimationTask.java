/*
 * Runnable that clears the animation on one item view; it also keeps the item listener that
 * created it, but run touches only the view.
 */
package com.go.launchershell.popupmenu;

class ClearItemAnimationTask implements Runnable {
    final ItemMenuAnimationListener listener;

    ClearItemAnimationTask(ItemMenuAnimationListener itemMenuAnimationListener,
            ItemMenuGLView itemMenuGLView) {
        listener = itemMenuAnimationListener;

        this.itemView = itemMenuGLView;
    }

    private final ItemMenuGLView itemView;

    @Override
    public void run() {
        itemView.clearAnimation();
    }
}
