/*
 * Draws the pages as a row bent along a curve that blends two preview layouts, the front one at
 * progress 0 and the back one at 1. setup builds both layouts from type codes, gives them the
 * host's sizes and captures their page spacing and tilt. setProgress blends spacing and tilt and
 * sets how much the row's depth is scaled. draw chains page start points one spacing apart along
 * each page's blended angle, outward from the center page, and draws pages from the outside in,
 * for at most ten pages.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;

public class LayoutTransition {
    private PreviewLayoutBase frontLayout, backLayout;
    private float progress, itemStep, startSpan, endSpan, startTilt, endTilt;
    private int centerIndex, itemCount, viewWidth, viewHeight;
    private float fadeAlpha;
    private int mode;
    private float sweepAngle;
    private float[] currentPoint = new float[3];
    private float[] tmpPoint = new float[3];
    AnimationTransform transformMatrix = new AnimationTransform();
    private float[] tmpVector = new float[4];
    private AnimationTransform rotationMatrix = new AnimationTransform();
    private float[] tmpCoords = new float[4];
    private float[] positionCoords = new float[4];
    /**
     * Start point of each page on the curve, up to ten pages; computeCurve refills it every frame.
     */
    private float[][] curvePoints = new float[10][3];
    private PreviewScreenProvider host;

    public LayoutTransition(PreviewScreenProvider screenProvider) {
        host = screenProvider;
    }

    /**
     * Type 1 is a CarouselLayout, 2 a PageRingEffect and 3 a PageCylinderEffect; other codes leave
     * the field unchanged. The rest runs only for ten or fewer pages, and a current index outside
     * 0 to 9 becomes 0.
     */
    public void setup(int frontType, int backType, int mode) {
        switch (frontType) {
            case 1:
                frontLayout = new CarouselLayout(host);
                break;
            case 2:
                frontLayout = new PageRingEffect(host);
                break;
            case 3:
                frontLayout = new PageCylinderEffect(host);
                break;
        }
        switch (backType) {
            case 1:
                backLayout = new CarouselLayout(host);
                break;
            case 2:
                backLayout = new PageRingEffect(host);
                break;
            case 3:
                backLayout = new PageCylinderEffect(host);
                break;
        }
        itemCount = host.getLastIndex();
        if (itemCount <= 10) {
            viewWidth = host.getFirstIndex();
            viewHeight = host.getSpacing();
            int totalWidth = host.getWidth();
            int totalHeight = host.getHeight();
            centerIndex = host.getCurrentIndex();
            if (centerIndex < 0 || centerIndex > 9) {
                centerIndex = 0;
            }
            backLayout.setBoundsWithDuration(viewWidth, viewHeight, totalWidth, totalHeight, centerIndex);
            frontLayout.setBoundsWithDuration(viewWidth, viewHeight, totalWidth, totalHeight, centerIndex);
            startSpan = frontLayout.getCurrentX();
            endSpan = backLayout.getCurrentX();
            // currentPoint refers to the array returned by the front layout rather than to a copy.
            currentPoint = frontLayout.getMatrix();
            startTilt = frontLayout.getState();
            endTilt = backLayout.getState();
            this.mode = mode;
            progress = 0;
            itemStep = startSpan;
            sweepAngle = startTilt;
            // mode picks fadeAlpha, which scales the depth of the curve's anchor: 1 keeps it, 2
            // starts it at 0, and 3 starts it at 1.
            switch (this.mode) {
                case 1:
                    fadeAlpha = 1;
                    break;
                case 2:
                    fadeAlpha = 0;
                    break;
                case 3:
                    fadeAlpha = 1;
                    break;
            }
        }
    }

    /**
     * Blends spacing and tilt linearly; a span going from 400 to 300 gives 350 at progress 0.5.
     * Mode 2 fades the anchor depth in with progress, and mode 3 fades it out.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        itemStep = startSpan + (endSpan - startSpan) * progress;
        sweepAngle = startTilt + (endTilt - startTilt) * progress;
        switch (mode) {
            case 1:
                fadeAlpha = 1;
                break;
            case 2:
                fadeAlpha = progress;

                break;
            case 3:
                fadeAlpha = 1 - progress;
                break;
        }
    }

    public void finish() {
    }

    /**
     * Page angle in radians, blended by progress between the front and back layouts' computeDelay.
     */
    private double angleAt(int index) {
        double stateAt = frontLayout.computeDelay(index);
        double restore = backLayout.computeDelay(index);
        return stateAt + (restore - stateAt) * progress;
    }

    /**
     * Chains page start points outward from the center page, each one itemStep from its neighbour
     * along that neighbour's angle a. x changes by itemStep * sin(pi/2 + a) and z by itemStep *
     * cos(pi/2 + a), so at angle 0 a page sits one full step further along x at the same z. The
     * anchor is the front layout's point with depth scaled by fadeAlpha, shifted half a step back.
     */
    private void computeCurve() {
        float[] transformMat = frontLayout.getMatrix();
        transformMat[2] *= fadeAlpha;
        int itemNum = itemCount;
        // Counts outside 0 to 10 fall back to 5.
        if (itemNum > 10 || itemNum < 0) {
            itemNum = 5;
        }
        curvePoints[centerIndex] = transformMat.clone();
        curvePoints[centerIndex][0] -= itemStep / 2;
        int index = centerIndex + 1;
        while (index < itemNum) {
            double angle = angleAt(index - 1);
            curvePoints[index][0] = (float) (curvePoints[index - 1][0] +
                    itemStep * Math.sin(Math.PI / 2 + angle));
            curvePoints[index][1] = curvePoints[index - 1][1];
            curvePoints[index][2] = (float) (curvePoints[index - 1][2] +
                    itemStep * Math.cos(Math.PI / 2 + angle));
            index++;
        }
        // The page left of center starts where the center page starts, and earlier pages are
        // chained back from it.
        if (centerIndex > 0) {
            curvePoints[centerIndex - 1] = curvePoints[centerIndex].clone();
        }
        index = centerIndex - 2;
        while (index >= 0) {
            double angle = angleAt(index + 1);
            curvePoints[index][0] = (float) (curvePoints[index + 1][0] -
                    itemStep * Math.sin(Math.PI / 2 + angle));
            curvePoints[index][1] = curvePoints[index + 1][1];
            curvePoints[index][2] = (float) (curvePoints[index + 1][2] -
                    itemStep * Math.cos(Math.PI / 2 + angle));
            index--;
        }
    }

    /**
     * Midpoint of page i's segment, reached forward from its start for the center and later pages
     * and backward for earlier ones. It returns the shared tmpPoint and also points currentPoint
     * at curvePoints[i].
     */
    private float[] pointAt(int i) {
        float[] transformMat = currentPoint = curvePoints[i];
        float[] arr = tmpPoint;
        double angle = angleAt(i);
        if (i < centerIndex) {
            arr[0] = (float) (transformMat[0] - itemStep * Math.sin(angle + Math.PI / 2));
            arr[2] = (float) (transformMat[2] - itemStep * Math.cos(angle + Math.PI / 2));
        } else {
            arr[0] = (float) (transformMat[0] + itemStep * Math.sin(angle + Math.PI / 2));
            arr[2] = (float) (transformMat[2] + itemStep * Math.cos(angle + Math.PI / 2));
        }
        arr[0] = (arr[0] + transformMat[0]) / 2;
        arr[2] = (arr[2] + transformMat[2]) / 2;
        return arr;
    }

    /**
     * Tilts the whole row by sweepAngle about a horizontal axis at the anchor depth, maps vals
     * through the result and rebuilds the curve. It then draws each page centered on its segment
     * midpoint and turned by its angle.
     */
    public void draw(GlCanvas canvas) {
        AnimationTransform mat = transformMatrix;
        float[] vals = tmpVector;
        AnimationTransform transform3 = rotationMatrix;
        float[] offsets = tmpCoords;
        float[] floats = positionCoords;
        int count = itemCount;
        if (count > 10 || count < 0) {
            count = 5;
        }
        int index = count - 1;
        float[] transformMat = frontLayout.getMatrix();
        transformMat[2] *= fadeAlpha;
        canvas.translate((viewHeight / 2), (-viewHeight / 2 - viewHeight / 2), transformMat[2]);
        canvas.rotate(sweepAngle, 1, 0, 0);
        canvas.translate((-viewHeight / 2), (viewHeight / 2 + viewHeight / 2), (-transformMat[2]));
        canvas.writeMatrixTo(mat);
        mat.mapPoint(vals, 0);
        computeCurve();
        int lastArrayIdx = 0;
        // pages farther from the center page are drawn first
        while (count > 0) {
            int next;
            // Two cursors close in from both ends, and each step draws the one farther from
            // centerIndex, with ties going to the right end: with 5 pages and centerIndex 2 the
            // order is 4, 0, 3, 1, 2.
            if (distanceFrom(lastArrayIdx) > distanceFrom(index)) {
                next = lastArrayIdx + 1;
            } else {
                next = lastArrayIdx;
                lastArrayIdx = index--;
            }
            int save = canvas.save();
            tmpPoint = pointAt(lastArrayIdx);
            // Converts the angle from radians to degrees.
            float rotation = (float) ((angleAt(lastArrayIdx) * 360 / Math.PI / 2));
            canvas.translate(tmpPoint[0], tmpPoint[1], tmpPoint[2]);
            floats[0] = tmpPoint[0];
            floats[1] = tmpPoint[1];
            floats[2] = tmpPoint[2];
            canvas.rotate(rotation, 0, 1, 0);
            transform3.setRotate(rotation, 0, 1, 0);
            offsets[0] = -viewWidth / 2;
            offsets[1] = 0;
            offsets[2] = 0;
            // Shifting by half the page width centers the page on the midpoint; offsets passes the
            // same shift to computeMatrix.
            canvas.translate(-viewWidth / 2, 0, 0);
            host.computeMatrix(floats, transform3, offsets, vals);
            host.drawScreen(canvas, lastArrayIdx);
            canvas.restoreToCount(save);
            count--;
            lastArrayIdx = next;
        }
        canvas.restore();
    }

    private float distanceFrom(int index) {
        return Math.abs(centerIndex - index);
    }
}
