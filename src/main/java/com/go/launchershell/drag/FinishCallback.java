/*
 * No-argument callback; the controller hands one over for a fling's end.
 */
package com.go.launchershell.drag;

public interface FinishCallback {

    public void onFinish();
}
