/*
 * Deferred action that clears the pressed state of the view it holds.
 */
package com.go.gl.view;

final class UnpressRunnable implements Runnable {

    final GLView view;
    
    UnpressRunnable(GLView v) {
        view = v;
    }

    @Override
    public void run() {
        view.setPressed(false);
    }
}
