/*
 * Callback for the dock edit tabs' centre index.
 */
package com.go.launchershell.dock;

public interface DockEditTabListener {
    /**
     * Called with the new centre index.
     */
    public void onIndexChanged(int centerIndex);
}
