/*
 * Requests a render only while the view is active and SlotBuffer.tryCommitRead succeeds. Otherwise
 * the request is dropped and not retried.
 */
package com.go.gl.view;

import com.go.gl.render.SlotBuffer;

class RenderRequestRunnable implements Runnable {

    final GLContentView view;
    
    RenderRequestRunnable(GLContentView v) {
        view = v;
    }

    @Override
    public void run() {
        if(view.active && SlotBuffer.tryCommitRead()) {
            view.requestRender();
        }
    }
}
