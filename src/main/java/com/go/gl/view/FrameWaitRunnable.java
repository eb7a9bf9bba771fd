/*
 * While the view is active and waiting, retries SlotBuffer.tryCommitWrite every 1 ms and then
 * commits the frame. Clearing either flag ends the loop.
 */
package com.go.gl.view;

import com.go.gl.render.SlotBuffer;

class FrameWaitRunnable implements Runnable {

    final GLContentView view;
    
    FrameWaitRunnable(GLContentView v) {
        view = v;
    }

    @Override
    public void run() {
        if(view.active && view.waitingForFrame) {
            if(SlotBuffer.tryCommitWrite()) {
                view.commitFrame();
            } else {
                view.postDelayed(this, 1);
            }
        }
    }
}
