/*
 * Pairs a view with the window attach count taken when the press began. rememberWindowAttachCount
 * must run before posting; run() passes that count on so onLongPressTimeout can compare it.
 */
package com.go.gl.view;

/**
 * The long-press timer of a pressed view: when it runs, the view performs its long click if it is
 * still pressed and has not been detached since the press began.
 */
final class LongPressRunnable implements Runnable {

    final GLView view;
    private int originalAttachCount;

    LongPressRunnable(GLView v) {
        view = v;
    }

    /**
     * Must be called when the press begins; otherwise run() passes the count from an earlier
     * press, or 0.
     */
    void rememberWindowAttachCount() {
        originalAttachCount = view.getWindowAttachCount();
    }

    @Override
    public void run() {
        view.onLongPressTimeout(originalAttachCount);
    }
}
