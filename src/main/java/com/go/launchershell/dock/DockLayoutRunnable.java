/*
 * Wraps one call to the layout's releaseEditLayers so it can run later as a Runnable.
 */
package com.go.launchershell.dock;

class DockLayoutRunnable implements Runnable {

    final DockLayout layout;
    
    DockLayoutRunnable(DockLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.releaseEditLayers();
    }
}
