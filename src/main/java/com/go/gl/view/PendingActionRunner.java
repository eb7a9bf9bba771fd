/*
 * Runs the wrapper's pending action at most once, then clears it.
 */
package com.go.gl.view;

class PendingActionRunner implements Runnable {

    final GLViewWrapper wrapper;
    
    PendingActionRunner(GLViewWrapper w) {
        wrapper = w;
    }

    @Override
    public void run() {
        if(wrapper.pendingAction != null) {
            wrapper.pendingAction.run();
            // Cleared after run returns, so an action that throws stays pending. A new action set
            // during run is lost.
            wrapper.pendingAction = null;
        }
    }
}
