package com.go.launchershell.dock;

public interface DockIndexListener2 {
    /**
     * Called with the new centre index.
     */
    public void onIndexChanged(int centerIndex);
}
