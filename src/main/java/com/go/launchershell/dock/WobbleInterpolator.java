/*
 * Maps time to a decaying swing made of linear segments: from -1 up to 1 and back to 0, then
 * between -0.5 and 0.5, then within a quarter near the end. The first seven segments each span
 * 0.125 of the input.
 */
package com.go.launchershell.dock;

import android.view.animation.Interpolator;

/**
 * Oscillates around zero with a shrinking amplitude.
 */
class WobbleInterpolator implements Interpolator {
    
    final DockIconLayout layout;
    
    WobbleInterpolator(DockIconLayout layout) {
        this.layout = layout;
    }
    
    public float getInterpolation(float t) {
        if (t <= 0.125f)
            return (-1.0f) + t / 0.125f;
        else if (t <= 0.25f) {
            float p = t - 0.125f;
            return (0.0f + p / 0.125f);
        } else if (t <= 0.375f) {
            float p = t - 0.25f;
            return (1.0f - p / 0.125f);
        } else if (t <= 0.5f) {
            float p = t - 0.375f;
            return -(p / 0.25f);
        } else if (t <= 0.625f) {
            float p = t - 0.5f;
            return (-0.5f + p / 0.25f);
        } else if (t <= 0.75f) {
            float p = t - 0.625f;
            return p / 0.25f;
        } else if (t <= 0.875f) {
            float p = t - 0.75f;
            return 0.5f - p / 0.25f;
        } else if (t <= 0.95f) {
            float p = t - 0.85f;
            return -(p / 0.4f);
        } else {
            float p = t - 0.95f;
            return 0.25f - p / 0.2f;
        }
    }
}
