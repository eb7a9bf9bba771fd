package com.go.gl.view;

import com.go.gl.render.SlotBuffer;

class FrameTimerRunnable implements Runnable {

    final GLContentView view;
    
    FrameTimerRunnable(GLContentView v) {
        view = v;
    }

    @Override
    public void run() {
        long currentTime = System.nanoTime();
        // Runs a frame at most every 14 ms, otherwise checks again after 8 ms
        if(currentTime - view.lastFrameNanos < 14000000L || !SlotBuffer.tryCommitWrite()) {
            view.postDelayed(this, 8);
        } else {
            view.invalidatePending = false;
            // Recorded before runFrame, so the next frame starts at least 14 ms (14000000 ns)
            // after this one.
            view.lastFrameNanos = currentTime;
            view.drawPending = false;
            // A frame that waited for the render thread went through with this commit: it gets
            // its render before the next one is recorded.
            if (view.waitingForFrame) {
                view.commitFrame();
            }
            view.runFrame();
        }
    }
}
