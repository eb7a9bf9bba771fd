/*
 * Maps progress onto four straight segments that meet at the phase boundaries. Output reaches 1.3
 * at 0.33, falls to 0.8 at 0.55, rises to 1.1 at 0.77 and ends near 1.0 at 1.0.
 */
package com.go.launchershell.popupmenu;

import android.view.animation.Interpolator;

// Piecewise linear curve that overshoots, undershoots and settles.
class MenuInterpolator implements Interpolator {
        final PopupMenu menu;

        MenuInterpolator(PopupMenu popupMenu) {
            menu = popupMenu;

            phase1End = 0.33f;
            phase2End = 0.55f;
            phase3End = 0.77f;

            overshootPeak = 1.3f;
            SettleValue = 0.8f;
            endValue = 1.1f;

            // Each slope is rise over run for its phase, for example (1.3 - 0) / 0.33, (0.8 - 1.3)
            // / 0.22, (1.1 - 0.8) / 0.22 and (1.0 - 1.1) / 0.23, so the segments join without
            // jumps.
            slope1 = 3.9393935f;
            slope2 = -2.272727f;
            slope3 = 1.3636366f;
            slope4 = -0.43478268f;
        }

        private final float phase1End;
        private final float phase2End;
        private final float phase3End;
        private final float overshootPeak;
        private final float SettleValue;
        private final float endValue;
        private final float slope1;
        private final float slope2;
        private final float slope3;
        private final float slope4;

        @Override
        public float getInterpolation(float v) {
            // Example: v = 0.44 falls in the second phase and gives 1.3 - 2.2727 * 0.11 = 1.05.
            if (v <= phase1End) {
                return slope1 * v;
            } else if (v <= phase2End) {
                return overshootPeak + slope2 * (v - phase1End);
            } else if (v <= phase3End) {
                return SettleValue + slope3 * (v - phase2End);
            } else {
                return endValue + slope4 * (v - phase3End);
            }
        }

    }
