/*
 * Wraps one view's invalidate() as a Runnable so that the call can be posted and run later.
 */
package com.go.gl.view;

/**
 * Invalidates the view on the UI thread (posted by {@link GLView#postInvalidate()}).
 */
final class InvalidateRunnable implements Runnable {

    final GLView view;

    InvalidateRunnable(GLView v) {
        view = v;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
