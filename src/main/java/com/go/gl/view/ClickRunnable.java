/*
 * Deferred click: running it calls performClick on the view it holds.
 */
package com.go.gl.view;

final class ClickRunnable implements Runnable {

    final GLView view;
    
    ClickRunnable(GLView v) {
        view = v;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
