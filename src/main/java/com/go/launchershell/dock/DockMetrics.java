/*
 * Loads the dock's heights from dimension resources. Every field stays zero until init runs with a
 * context.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.content.res.Resources;

import com.go.launchershell.R;

/**
 * The dock's heights in pixels: the strip at the bottom of the screen (baseHeight), the dock
 * layout above it (bottomPadding), and the band whose touches turn the dock (expandedBase).
 */
class DockMetrics {
    float baseHeight;
    int bottomPadding;
    float expandedBase;

    void init(Context context) {
        Resources res = context.getResources();
        // getDimension keeps the fractional pixel size. getDimensionPixelSize below rounds to
        // whole pixels.
        baseHeight = res.getDimension(R.dimen.dock_bottom_margin);
        bottomPadding = res.getDimensionPixelSize(R.dimen.dock_layout_height);
        expandedBase = bottomPadding;
    }
}
