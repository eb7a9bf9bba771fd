/*
 * Interface a preview draws its screens from. It reports index bounds, counts, spacing, size and
 * scroll progress, draws one screen by index into a canvas, and takes caller-supplied arrays for
 * matrix computation.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;

public interface PreviewScreenProvider {

    int getCurrentIndex();

    int getRowCount();

    int getPageCount();

    int getCenterIndex();

    int getFirstIndex();

    int getLastIndex();

    int getMaxIndex();

    float getScrollProgress();

    float getValueAt(int index);

    int getSpacing();

    void drawScreen(GlCanvas canvas, int index);

    void computeMatrix(float[] eye, AnimationTransform animation, float[] result, float[] tmp);

    int getWidth();

    int getHeight();
}
