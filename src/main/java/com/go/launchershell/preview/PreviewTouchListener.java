/*
 * Filter run on each touch that decides whether the preview consumes it and drives drag-scrolling
 * between screens. While editable, the first qualifying pass starts a drag. Later passes in
 * touchState 2 move scrollTarget by scrollStep, wrapping in cycle mode, and ask the scroller to go
 * there. It returns true only for touches inside hitRect, except when a move past either end is
 * undone.
 */
package com.go.launchershell.preview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;

class PreviewTouchListener implements GLViewFilter {

    final Preview preview;

    PreviewTouchListener(Preview preview) {
        this.preview = preview;
    }

    @Override
    public boolean accept(GLView view) {
        boolean result = false;
        // Hover is cleared with -1 on every call, even for touches outside hitRect.
        this.preview.resetHover(-1);
        if(this.preview.hitRect.contains(this.preview.touchX, this.preview.touchY)) {
            if(!this.preview.editable) {
                result = true;
            } else if (this.preview.touchState == 0 && this.preview.extraPages > 0 && this.preview.currentScreen == this.preview.screenCount - 1) {
                result = true;
            } else if(this.preview.touchState == 1) {
                result = true;
            } else {
                // Entering a drag resets layout translation, speed and the step, points
                // scrollTarget and the scroller at the current screen, and sets touchState 2 and
                // state 6.
                if(this.preview.touchState != 2) {
                    this.preview.prepareDrag();
                    this.preview.pendingScreen = this.preview.currentScreen;
                    this.preview.layout.setVisible(true);
                    this.preview.layout.setTranslation(0.0F, 0.0F);
                    this.preview.scrollStep = 0;
                    this.preview.layout.setSpeed(0.0F);
                    this.preview.scrollTarget = this.preview.currentScreen;
                    this.preview.touchState = 2;
                    this.preview.state = 6;
                    this.preview.scroller.setCurrentScreen(this.preview.currentScreen);
                    this.preview.invalidate();
                } else if (this.preview.touchState == 2 && this.preview.scrollStep != 0) {
                    this.preview.scrollTarget = this.preview.scrollTarget + this.preview.scrollStep;
                    // past either end: wrap around in cycle mode, otherwise undo the step
                    if (this.preview.scrollTarget <= -2) {
                        if (this.preview.cycleMode != 1) {
                            this.preview.scrollTarget = this.preview.scrollTarget - this.preview.scrollStep;
                            return result;
                        } else {
                            this.preview.scroller.setCurrentScreen(this.preview.screenCount - 2);
                            this.preview.scrollTarget = this.preview.screenCount - 2 - 1;
                        }
                    } else if (this.preview.scrollTarget >= this.preview.screenCount) {
                        if (this.preview.cycleMode != 1) {
                            this.preview.scrollTarget = this.preview.scrollTarget - this.preview.scrollStep;
                            return result;
                        } else {
                            this.preview.scroller.setCurrentScreen(0);
                            this.preview.scrollTarget = 1;
                        }
                    }
                    // A target of -1 or of screenCount - 1 passes the bounds check above but
                    // scrolls only in cycle mode; the same holds for a target equal to the current
                    // screen.
                    if ((this.preview.scrollTarget >= 0 && this.preview.scrollTarget < this.preview.screenCount - 1
                            && this.preview.currentScreen != this.preview.scrollTarget) || this.preview.cycleMode == 1) {
                        this.preview.scroller.gotoScreen(this.preview.scrollTarget, 600, true);
                    }
                }
                result = true;
            }
        }

        return result;
    }
}
