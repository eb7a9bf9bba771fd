/*
 * When run, adds the view's queuedTask to its taskQueue.
 */
package com.go.gl.view;

class ContentEventRunnable implements Runnable {

    final GLContentView view;
    
    ContentEventRunnable(GLContentView v) {
        view = v;
    }

    @Override
    public void run() {
        view.taskQueue.add(view.queuedTask);
    }
}
