/*
 * Draw callback that moves its pending task into the view's taskQueue at the next draw and then
 * clears it, so each task set here is queued once.
 */
package com.go.gl.view;

import com.go.gl.render.DrawCallback;
import com.go.gl.render.DrawParams;

class PendingTaskListener implements DrawCallback {

    final GLContentView view;
    Runnable pendingTask;
    
    PendingTaskListener(GLContentView v) {
        view = v;
    }

    @Override
    public void draw(long l, DrawParams drawparams) {
        if(pendingTask != null) {
            view.taskQueue.add(pendingTask);
            pendingTask = null;
        }
    }
}
