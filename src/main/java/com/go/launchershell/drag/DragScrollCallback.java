/*
 * Receiver of edge-scroll events: entering or leaving a side zone, repeated scroll ticks, and the
 * zone bounds.
 */
package com.go.launchershell.drag;

import android.graphics.Rect;

public interface DragScrollCallback {

    public void onLeftZoneEnter();

    public void onRightZoneEnter();

    public void onZoneExit();

    public void onLeftScrollTick();

    public void onRightScrollTick();

    public Rect getScrollBounds();

    public void onScrollZoneChanged(int zone);
}
