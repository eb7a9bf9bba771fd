/*
 * Maps animation time to one pulse: it rises linearly from 0 to 1 by t = 0.4, falls back to 0 by t
 * = 0.65, and stays 0 after that.
 */
package com.go.launchershell.dock;

import android.view.animation.Interpolator;

/**
 * Provides a single, fast pulse animation.
 */
class PulseInterpolator implements Interpolator {
    
    final DockIconLayout layout;
    
    PulseInterpolator(DockIconLayout layout) {
        this.layout = layout;
    }
    
    public float getInterpolation(float t) {
        if (t <= 0.4f)
            return t / 0.4f;
        else if (t <= 0.65f) {
            float p = t - 0.4f;
            return 1.0f - p / 0.25f;
        } else
            return 0;
    }
}
