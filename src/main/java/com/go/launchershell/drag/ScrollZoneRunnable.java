/*
 * Repeated edge-scroll tick run on the GL thread. Each run sends a left or right tick to the
 * controller's scroll callback by the stored zone, then, while the drag is live and the finger is
 * in a scroll zone, posts the controller's runnable again after 1000 ms with the zone updated.
 * Scrolling thus repeats about once a second until the finger leaves or the controller removes it.
 * With no scroll callback it does nothing.
 */
package com.go.launchershell.drag;

import com.go.gl.view.GLContentView;

class ScrollZoneRunnable implements Runnable {

    /**
     * 0 for the left zone, any other value for the right.
     */
    private int zone;

    final DragController owner;

    ScrollZoneRunnable(DragController dragController) {
        super();
        this.owner = dragController;
    }

    @Override
    public void run() {
        if (owner.dragHandler != null) {
            if (zone == 0) {
                owner.dragHandler.onLeftScrollTick();
            } else {
                owner.dragHandler.onRightScrollTick();
            }
            // 仍停留在边缘区域时继续滚动
            if (owner.isDragging() && owner.touchX >= 0) {
                if (owner.leftScrollZone.contains(owner.touchX, owner.touchY)) {
                    if (owner.dragHandler != null) {
                        owner.dragHandler.onScrollZoneChanged(0);
                    }
                    owner.scrollRunnable.setZone(0);
                    GLContentView.postOnGLThread(owner.scrollRunnable, 1000);
                    if (owner.dragHandler != null) {
                        owner.dragHandler.onLeftZoneEnter();
                    }
                } else if (owner.rightScrollZone.contains(owner.touchX, owner.touchY)) {
                    if (owner.dragHandler != null) {
                        owner.dragHandler.onScrollZoneChanged(1);
                    }
                    owner.scrollRunnable.setZone(1);
                    GLContentView.postOnGLThread(owner.scrollRunnable, 1000);
                    if (owner.dragHandler != null) {
                        owner.dragHandler.onRightZoneEnter();
                    }
                }
            }
        }
    }

    void setZone(int pZone) {
        zone = pZone;
    }

    int getZone() {
        return zone;
    }
}
