/*
 * Lays preview pages out on a horizontal ring in 3D and draws them back to front. The center page
 * is drawn last at its own position (posX, posY, posZ), so it can be lifted, rolled and dragged
 * apart from the ring. setBounds or setBoundsWithDuration, plus setSize, supply the sizes, and
 * updateGeometry derives the ring radius from the angle each page spans. The animation hooks
 * rewrite shared fields between two states: the front page at depth 0 with no tilt, and a tilted
 * ring pushed back to baseZ. pause and resume preset the start values for setRotation and
 * setDepth, and setFlags and release hand drawing to a LayoutTransition.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.InterpolationUtils;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

public class CarouselLayout extends PreviewLayoutBase {
    /**
     * Roll of the center page about the Z axis, in degrees; setSpeed sets it directly, and
     * setRotation and setDepth swing it from -8 to 8.
     */
    float rollAngle;
    /**
     * Y-axis spin used while the ring enters or leaves; setFlags and release compute it as minus
     * the field of view minus 90 degrees.
     */
    float startAngle;
    /**
     * Extra space on each side of a page along the ring, recomputed together with radius from
     * depthScale and the tangent of half the page angle.
     */
    float gap;
    /**
     * Center-page Y at the bottom of the view, set by pause and resume; setRotation rises from it
     * and setDepth drops to it.
     */
    float bottomY;
    /**
     * Screen scale at frontZ, never below 0.75 once updateGeometry has run with a root view;
     * setTranslation and setPivot divide drag deltas by it.
     */
    private float fitScale;
    private float currentAngle;
    /**
     * Degrees between neighbouring slots, set in setTarget each frame and in
     * setBoundsWithDuration, and read by itemAngle.
     */
    private float stepAngle;
    private int currentIndex;
    private float depthScale;
    private float savedX;
    private float savedY;
    private int reflectionHeight;
    /**
     * A value of 1 or 2 means a transition started by setFlags or release is running, and
     * setTarget draws through layoutTransition; 3 draws the ring.
     */
    private int animState;
    int itemWidth, itemHeight;
    float centerX, centerY;
    /**
     * eyeZ is the camera depth, and baseZ the depth at which the view scales by 0.6, where the
     * front of the zoomed-out ring sits.
     */
    float eyeZ, baseZ, maxAngle, minAngle;
    /**
     * radius reaches from the ring center to the middle of a page, sideRadius to a page edge.
     */
    float radius, sideRadius;
    /**
     * zOffset is the ring center's depth; posX, posY and posZ place the center page.
     */
    float zOffset, frontZ, posX, posY, posZ;
    int viewWidth, viewHeight;
    float spinAngle, pivotX, pivotZ, tiltAngle;
    /**
     * Half-open range of slots on the ring; in setTarget, slots at or past getLastIndex fold back
     * onto page numbers.
     */
    int endIndex, startIndex;
    final float ratio = 0.6f;
    AnimationTransform pageMatrix = new AnimationTransform();
    /**
     * Point mapped through the page matrix and passed to host.computeMatrix; setFlags, release,
     * pause and resume also reuse it to receive getBoundsAtDepth results.
     */
    private float[] pointBuffer = new float[4];
    private AnimationTransform edgeMatrix = new AnimationTransform();
    private float[] cornerBuffer = new float[4];
    float fullCircle = 360;

    int stepCount = 1;
    private float[] positionBuffer = new float[3];
    private int tiltDegrees = 0;
    /**
     * Last drawn matrix of each ring page, indexed by page number, so page numbers must stay below
     * ten.
     */
    private AnimationTransform[] itemMatrices = new AnimationTransform[10];
    private AnimationTransform posMatrix = new AnimationTransform();
    private AnimationTransform rotMatrix = new AnimationTransform();
    private int topMargin = 0;
    private boolean reversed = false;
    PreviewScreenProvider host;
    private LayoutTransition layoutTransition;

    public CarouselLayout(PreviewScreenProvider screenProvider) {
        host = screenProvider;
        for (int i = 0; i < itemMatrices.length; i++) {
            itemMatrices[i] = new AnimationTransform();
        }
        layoutTransition = new LayoutTransition(screenProvider);
    }

    /**
     * Draws one frame. During a transition it defers to layoutTransition. Otherwise it applies the
     * spin, ring placement and tilts, turns the ring by -currentAngle, draws the ring pages back
     * to front, and draws the center page last.
     */
    @Override
    public void setTarget(GlCanvas canvas) {
        if (animState == 1 || animState == 2) {
            layoutTransition.draw(canvas);
            return;
        } else {
            float angleOffset = 0;
            // When the ring center is off the view's middle, angleOffset is the angle at which the
            // eye sees that center, so the back of the ring is judged from the camera.
            if (centerX != viewWidth / 2) {
                angleOffset = (float) Math.toDegrees(Math.atan((centerX - viewWidth / 2) / (zOffset - eyeZ)));
            }
            if (spinAngle != 0) {
                // Spins about a vertical axis through (pivotX, 0, pivotZ), which setFlags and
                // release take from the view bounds.
                canvas.translate(pivotX, 0, pivotZ);
                canvas.rotate(spinAngle, 0, 1, 0);
                canvas.translate(-pivotX, 0, -pivotZ);
            }
            canvas.translate(centerX, centerY, zOffset);
            if (tiltAngle != 0) {
                canvas.rotate(tiltAngle, 1, 0, 0);
            }
            // Tilts by tiltDegrees about a horizontal axis through (0, -itemHeight / 2, radius),
            // the front page's edge, so that edge stays in place.
            canvas.translate(0, -itemHeight / 2, radius);
            canvas.rotate(tiltDegrees, 1, 0, 0);
            canvas.translate(0, itemHeight / 2, -radius);
            AnimationTransform edgeTransform = edgeMatrix;
            float[] cornerCoords = cornerBuffer;
            // Page corner in the page's own frame (left edge, half a page height, at the ring
            // radius), passed to computeMatrix with each page's rotation.
            cornerCoords[0] = -itemWidth / 2;
            cornerCoords[1] = itemHeight / 2;
            cornerCoords[2] = radius;
            canvas.rotate(-currentAngle, 0, 1, 0);
            AnimationTransform pageTransform = pageMatrix;
            float[] pointCoords = pointBuffer;
            // pointCoords is mapped through the canvas matrix as it stands before any page
            // rotation, and the result is shared by every ring page's computeMatrix call.
            canvas.writeMatrixTo(pageTransform);
            pageTransform.mapPoint(pointCoords, 0);
            // Angle per slot from the current range; for example, 0 to 360 over 6 slots gives 60.
            stepAngle = (maxAngle - minAngle) / (endIndex - startIndex);
            // Because the ring is turned by -currentAngle, the slot at currentAngle + 180 faces
            // away from the viewer; whole turns wrap it into [minAngle, maxAngle).
            float visibleAngle = currentAngle + 180 + angleOffset;
            while (visibleAngle >= maxAngle) {
                visibleAngle -= fullCircle;
            }
            while (visibleAngle < minAngle) {
                visibleAngle += fullCircle;
            }
            // nearIndex is the first slot at or past the back angle and farIndex the one before
            // it, both wrapping; with 60-degree steps from 0 and a back angle of 210, nearIndex is
            // ceil(3.5) = 4 and farIndex is 3.
            int nearIndex = (int) Math.ceil((visibleAngle - minAngle) / stepAngle + startIndex);
            if (nearIndex >= endIndex) {
                nearIndex = startIndex;
            }
            int farIndex = nearIndex - 1;
            if (farIndex < startIndex) {
                farIndex = endIndex - 1;
            }
            float nearDist = angularDistance(nearIndex, visibleAngle);
            float farDist = angularDistance(farIndex, visibleAngle);
            // pages closest to the back of the ring are drawn first
            for (int i = 0, step = endIndex - startIndex; i < step; i++) {
                int savedVal;
                // Takes whichever neighbour lies nearer the back angle and steps that side
                // outward, merging both sides by distance; ties go to farIndex.
                if (nearDist < farDist) {
                    savedVal = nearIndex;
                    nearIndex += 1;
                    if (nearIndex >= endIndex) {
                        nearIndex = startIndex;
                    }
                    nearDist = angularDistance(nearIndex, visibleAngle);
                } else {
                    savedVal = farIndex;
                    farIndex -= 1;
                    if (farIndex < startIndex) {
                        farIndex = endIndex - 1;
                    }
                    farDist = angularDistance(farIndex, visibleAngle);
                }
                float faceAngle = itemAngle(savedVal);
                // Slot numbers past the page count, from ranges that start above zero, fold back
                // onto page numbers.
                if (savedVal >= host.getLastIndex()) {
                    savedVal -= host.getLastIndex();
                }
                // Skips the center page here; it is drawn after the ring so it lands on top.
                if (savedVal != host.getCenterIndex()) {
                    int saved = canvas.save();
                    canvas.rotate(faceAngle, 0, 1, 0);
                    // edgeTransform holds only this page's Y rotation and goes to computeMatrix
                    // along with the corner and the mapped point.
                    edgeTransform.setRotate(faceAngle, 0, 1, 0);
                    canvas.translate(-itemWidth / 2, itemHeight / 2, radius);
                    host.computeMatrix(null, edgeTransform, cornerCoords, pointCoords);
                    host.drawScreen(canvas, savedVal);
                    // Stores this page's final matrix in itemMatrices.
                    canvas.getMatrix(itemMatrices[savedVal].getValues(), 0);
                    canvas.restoreToCount(saved);
                }
            }
            canvas.restore();
            // A getCenterIndex of -1 means there is no separate center page to draw.
            if (host.getCenterIndex() != -1) {
                int saved2 = canvas.save();
                if (!reversed) {
                    // Repeats the ring's tilt about the same edge point, now given in view
                    // coordinates, so the center page tilts with the ring.
                    canvas.translate(centerX, centerY - itemHeight / 2, zOffset + radius);
                    canvas.rotate(tiltDegrees, 1, 0, 0);
                    canvas.translate(-centerX, -centerY + itemHeight / 2, -zOffset - radius);
                }
                if (reversed) {
                    canvas.translate(centerX, centerY - itemHeight / 2, zOffset + radius);
                    canvas.rotate(tiltDegrees, 1, 0, 0);
                    canvas.translate(-centerX, -centerY + itemHeight / 2, -zOffset - radius);
                }
                // Places the center page at its own position, offset by getRowCount and
                // getPageCount, rolls it about Z, then moves to its corner as the ring pages do.
                canvas.translate(posX + host.getRowCount(), posY - host.getPageCount(), posZ);
                if (rollAngle != 0) {
                    canvas.rotate(rollAngle, 0, 0, 1);
                }
                canvas.translate(-itemWidth / 2, itemHeight / 2, 0);
                canvas.writeMatrixTo(pageTransform);
                pageTransform.mapPoint(pointCoords, 0);
                // For the center page, computeMatrix gets no rotation and no corner, only the
                // mapped point.
                host.computeMatrix(null, null, null, pointCoords);
                host.drawScreen(canvas, host.getCenterIndex());
                canvas.restoreToCount(saved2);
            }
        }
    }

    /**
     * Stores page and view sizes and resets the ring to all pages over a full circle. depthScale
     * divides in integers before dividing by ratio: width 720 and page width 360 give 6480 / 360 =
     * 18, then 18 / 0.6 = 30. eyeZ and baseZ keep their old values when there is no root view.
     */
    @Override
    public void setBounds(int width, int height, int pageWidth, int pageHeight) {
        itemWidth = pageWidth;
        itemHeight = pageHeight;
        centerX = width / 2;
        centerY = (-height / 2) + topMargin;
        depthScale = (width * 9) / itemWidth / ratio;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        if (glRootView != null) {
            eyeZ = glRootView.getCameraZ();
            baseZ = glRootView.getDepthForScale(0.6f);
        }
        startIndex = 0;
        endIndex = host.getLastIndex();
        minAngle = 0;
        maxAngle = fullCircle;
        updateGeometry();
    }

    /**
     * Moves from the tilted ring pushed back to baseZ at 0 to the front page at depth 0 with no
     * tilt at 1. Over the same range the spin eases from 0 toward startAngle, and the transition
     * progress follows.
     */
    @Override
    public void setAlpha(float floatValue) {
        zOffset = InterpolationUtils.interpolate(baseZ - radius, -radius, floatValue, 0f, 1f);
        posZ = InterpolationUtils.interpolate(baseZ, 0, floatValue, 0f, 1f);
        tiltDegrees = (int) InterpolationUtils.interpolate(23, 0, floatValue, 0f, 1f);
        float spinRatio = InterpolationUtils.rangeProgress(0, 1, floatValue);
        spinAngle = InterpolationUtils.easeInOut(0, startAngle, spinRatio);
        layoutTransition.setProgress(floatValue);
    }

    /**
     * Jumps straight to setAlpha's end state and selects ring drawing (state 3).
     */
    @Override
    void reset() {
        animState = 3;
        zOffset = -radius;
        posZ = 0;
        tiltDegrees = 0;
        spinAngle = startAngle;
    }

    /**
     * Reverse of setAlpha: at 0 the front page is at depth 0 with spin startAngle; at 1 the ring
     * is at baseZ, tilted 23 degrees, with spin 0.
     */
    @Override
    void setScale(float floatValue) {
        zOffset = InterpolationUtils.interpolate(-radius, baseZ - radius, floatValue, 0f, 1f);
        tiltDegrees = (int) InterpolationUtils.interpolate(0, 23, floatValue, 0f, 1f);
        posZ = InterpolationUtils.interpolate(0, baseZ, floatValue, 0f, 1f);
        float spinRatio = InterpolationUtils.rangeProgress(0, 1, floatValue);
        spinAngle = InterpolationUtils.easeInOut(startAngle, 0, spinRatio);
        layoutTransition.setProgress(floatValue);
    }

    /**
     * Puts the full ring in its zoomed-out resting state: all pages over 360 degrees, ring center
     * radius behind baseZ, 23-degree tilt, no spin, centered horizontally.
     */
    @Override
    void begin() {
        startIndex = 0;
        endIndex = host.getLastIndex();
        minAngle = 0;
        maxAngle = fullCircle;
        centerX = viewWidth / 2;
        zOffset = baseZ - radius;
        spinAngle = 0;
        tiltDegrees = 23;
        animState = 3;
    }

    /**
     * Animates making room for one more slot, in phases of f. Up to 0.3 the slot angle moves from
     * 360/count to 360/(count+1), so with 4 pages it goes from 90 to 72 degrees. From 0.3 to 0.6
     * the center page moves from bottomY to centerY, from 0.6 to 0.8 it rolls from -8 to 8
     * degrees, and from 0.8 to 1 it moves from baseZ - radius to baseZ.
     */
    @Override
    void setRotation(float floatValue) {
        float stepRatio = InterpolationUtils.rangeProgress(0, 0.3f, floatValue);
        float startStep = (fullCircle / host.getLastIndex());
        float alternateStart = (fullCircle / (host.getLastIndex() + 1));
        minAngle = InterpolationUtils.lerp((startIndex * startStep), ((startIndex + 1) * alternateStart), stepRatio);
        maxAngle = InterpolationUtils.lerp(endIndex * startStep, ((endIndex + 1) * alternateStart), stepRatio);
        currentAngle = InterpolationUtils.lerp((startStep * currentIndex), (alternateStart * currentIndex), stepRatio);
        // The new angles must reach updateGeometry before the later phases run, so that radius and
        // gap fit the new slot width.
        updateGeometry();
        stepRatio = InterpolationUtils.rangeProgress(0.3f, 0.6f, floatValue);
        posY = InterpolationUtils.decelerate(bottomY, centerY, stepRatio);
        stepRatio = InterpolationUtils.rangeProgress(0.6f, 0.8f, floatValue);
        rollAngle = InterpolationUtils.lerp(-8.0f, 8.0f, InterpolationUtils.getInterpolator(3).getInterpolation(stepRatio));
        stepRatio = InterpolationUtils.rangeProgress(0.8f, 1, floatValue);
        posZ = InterpolationUtils.lerp(baseZ - radius, baseZ, stepRatio);
    }

    /**
     * Restores the full ring and clears the roll left by setRotation or setDepth.
     */
    @Override
    void end() {
        startIndex = 0;
        endIndex = host.getLastIndex();
        minAngle = 0;
        maxAngle = fullCircle;
        updateGeometry();
        rollAngle = 0;
    }

    /**
     * Prepares the exit transition. The range starts after currentIndex (wrapping to 0) and spans
     * count - 1 slots at 360/count each, leaving the current page's slot empty; with 5 pages and
     * currentIndex 4 that gives slots 0 to 4 and 0 to 288 degrees. layoutTransition is then set up
     * from type 2 to type 1 in mode 2, and animState 1 routes setTarget to it.
     */
    @Override
    public void setFlags(boolean flag1, boolean flag2) {
        startIndex = currentIndex < host.getLastIndex() - 1 ? currentIndex + 1 : 0;
        endIndex = startIndex + host.getLastIndex() - 1;
        float angleStep = (fullCircle / host.getLastIndex());
        minAngle = startIndex * angleStep;
        maxAngle = angleStep * endIndex;
        centerX = viewWidth / 2;
        centerY = (-viewHeight / 2) + topMargin;
        zOffset = -radius;
        tiltAngle = 0;
        pivotZ = 0;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        // Cleared before the lookup; with no root view, startAngle, spinAngle and pivotX keep
        // their earlier values.
        pointBuffer[2] = 0;
        if (glRootView != null) {
            glRootView.getBoundsAtDepth(pivotZ, pointBuffer);
            startAngle = -glRootView.getFieldOfView() - 90;
            spinAngle = startAngle;
            pivotX = pointBuffer[2];
        }
        posX = viewWidth / 2;
        posY = centerY;
        posZ = 0;
        tiltDegrees = 0;
        layoutTransition.setup(2, 1, 2);
        animState = 1;
    }

    /**
     * Same range and centering as setFlags, but it starts zoomed out (posZ at baseZ, tilt 23, spin
     * 0) and sets up the transition from type 1 to type 2 in mode 3, with animState 2.
     */
    @Override
    public void release() {
        startIndex = currentIndex < host.getLastIndex() - 1 ? currentIndex + 1 : 0;
        endIndex = startIndex + host.getLastIndex() - 1;
        float angleStep = (fullCircle / host.getLastIndex());
        minAngle = startIndex * angleStep;
        maxAngle = angleStep * endIndex;
        centerX = viewWidth / 2;
        centerY = (-viewHeight / 2) + topMargin;
        zOffset = -radius;
        tiltAngle = 0;
        pivotZ = 0;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        pointBuffer[2] = 0;
        if (glRootView != null) {
            glRootView.getBoundsAtDepth(pivotZ, pointBuffer);
            startAngle = -glRootView.getFieldOfView() - 90;
            pivotX = pointBuffer[2];
            spinAngle = 0;
        }
        posX = viewWidth / 2;
        posY = centerY;
        posZ = baseZ;
        tiltDegrees = 23;
        layoutTransition.setup(1, 2, 3);
        animState = 2;
    }

    /**
     * Presets setRotation's start: the range runs from currentIndex over count slots, and the
     * center page sits at depth baseZ - radius and at bottomY, which is the Y bound at that depth
     * plus one page height.
     */
    @Override
    void pause() {
        startIndex = currentIndex;
        endIndex = startIndex + host.getLastIndex();
        float angleStep = (fullCircle / host.getLastIndex());
        minAngle = startIndex * angleStep;
        maxAngle = angleStep * endIndex;
        posX = viewWidth / 2;
        posZ = baseZ - radius;
        rollAngle = 0;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        pointBuffer[2] = 0;
        if (glRootView != null) {
            glRootView.getBoundsAtDepth(baseZ - radius, pointBuffer);
            bottomY = pointBuffer[1] + itemHeight;
            posY = bottomY;
        }
    }

    /**
     * Presets setDepth's start: the range runs after currentIndex over count - 1 slots, the center
     * page sits at baseZ and centerY, and bottomY is computed as the target for setDepth's drop.
     */
    @Override
    void resume() {
        startIndex = currentIndex + 1;
        endIndex = startIndex + host.getLastIndex() - 1;
        float angleStep = (fullCircle / host.getLastIndex());
        minAngle = startIndex * angleStep;
        maxAngle = angleStep * endIndex;
        posX = viewWidth / 2;
        posZ = baseZ;
        rollAngle = 0;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        pointBuffer[2] = 0;
        if (glRootView != null) {
            glRootView.getBoundsAtDepth(baseZ - radius, pointBuffer);
            bottomY = pointBuffer[1] + itemHeight;
            posY = centerY;
        }
    }

    /**
     * Reverse of setRotation with its phases in reverse order. Up to 0.2 the center page moves
     * back to baseZ - radius, from 0.2 to 0.4 it rolls, and from 0.4 to 0.7 it drops to bottomY.
     * From 0.7 the slot angle grows from 360/count to 360/(count-1), so 5 pages go from 72 to 90
     * degrees.
     */
    @Override
    void setDepth(float floatValue) {
        float stepRatio = InterpolationUtils.rangeProgress(0.7f, 1, floatValue);
        float startStep = (fullCircle / host.getLastIndex());
        float alternateStart = (fullCircle / (host.getLastIndex() - 1));
        minAngle = InterpolationUtils.lerp((startIndex * startStep), ((startIndex - 1) * alternateStart), stepRatio);
        maxAngle = InterpolationUtils.lerp(endIndex * startStep, ((endIndex - 1) * alternateStart), stepRatio);
        currentAngle = InterpolationUtils.lerp((startStep * currentIndex), (alternateStart * currentIndex), stepRatio);
        updateGeometry();
        stepRatio = InterpolationUtils.rangeProgress(0.39999998f, 0.7f, floatValue);
        posY = InterpolationUtils.accelerate(centerY, bottomY, stepRatio);
        stepRatio = InterpolationUtils.rangeProgress(0.19999999f, 0.39999998f, floatValue);
        rollAngle = InterpolationUtils.lerp(-8.0f, 8.0f, InterpolationUtils.getInterpolator(3).getInterpolation(stepRatio));
        stepRatio = InterpolationUtils.rangeProgress(0, 0.19999999f, floatValue);
        posZ = InterpolationUtils.lerp(baseZ, baseZ - radius, stepRatio);
    }

    /**
     * Restores the full ring over 360 degrees and refits its geometry.
     */
    @Override
    void stop() {
        startIndex = 0;
        endIndex = host.getLastIndex();
        minAngle = 0;
        maxAngle = fullCircle;
        updateGeometry();
    }

    /**
     * View size used for centering in begin, setFlags, release, pause and resume, and for the
     * center page's drag targets.
     */
    @Override
    void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Shortest angle between a page and the given angle, folding gaps over 180: a page at 350 and
     * an angle of 10 differ by 340, folded to 20.
     */
    private float angularDistance(int index, float angle) {
        float diff = (itemAngle(index) - angle);
        float distance = Math.abs(diff);
        if (distance > 180) {
            distance = fullCircle - distance;
        }
        return distance;
    }

    /**
     * The page's host value offset from startIndex, times stepAngle, plus minAngle; stepAngle
     * comes from the latest setTarget or setBoundsWithDuration.
     */
    public float itemAngle(int index) {
        return (stepAngle * (host.getValueAt(index) - startIndex) + minAngle);
    }

    /**
     * Sizes the ring so that pages of width itemWidth + 2 * gap form a regular polygon. With
     * 90-degree slots and depthScale 30, gap = 30 * tan 45 * 4 = 120; for 360-wide pages, radius =
     * (180 + 120) / 1 = 300 and sideRadius is about 424.
     */
    void updateGeometry() {
        float angleStep = (maxAngle - minAngle) / (endIndex - startIndex);

        gap = depthScale * (float) Math.tan(Math.toRadians(angleStep) / 2) * 4;
        radius = (float) ((itemWidth / 2 + gap) / Math.tan(Math.toRadians(angleStep) / 2));
        sideRadius = (float) ((itemWidth / 2 + gap) / Math.sin(Math.toRadians(angleStep) / 2));
        // Puts the middle of the front page at baseZ; frontZ is then sideRadius from the ring
        // center.
        zOffset = baseZ - radius;
        frontZ = zOffset + sideRadius;
        GLContentView glRootView = ((GLView) host).getGLRootView();
        if (glRootView != null) {
            fitScale = glRootView.getScaleForDepth(frontZ);
            // keep the front page from shrinking below 75%
            if (fitScale < 0.75f) {
                fitScale = 0.75f;
                // frontZ moves to the depth that gives exactly that scale.
                frontZ = glRootView.getDepthForScale(fitScale);
            }
        }
        // The integer cast comes before the halving: a 400-high page gives (int)(400 * sin 23) =
        // 156, then 78.
        reflectionHeight = (int) (itemHeight * Math.sin(Math.toRadians(23))) / 2;
    }

    /**
     * With three or more pages the ring spans a full circle. With fewer, radius and sideRadius are
     * both fixed at (itemWidth / 2 + gap) / tan 60, and the slot angles stay as they were.
     * currentAngle maps scroll progress onto the angle range, so 0.25 over 360 degrees gives 90.
     */
    @Override
    void setIndex(int index) {
        if (host.getLastIndex() >= 3) {
            minAngle = 0;
            maxAngle = fullCircle;
            startIndex = 0;
            endIndex = host.getLastIndex();
            updateGeometry();
        } else {
            radius = sideRadius = (float) ((itemWidth / 2 + gap) / Math.tan(Math.PI / 3));
        }
        currentAngle = host.getScrollProgress() * (maxAngle - minAngle);
    }

    @Override
    void setRange(int index, int count) {
        currentIndex = index;
    }

    @Override
    void setSpeed(float rollAngle) {
        this.rollAngle = rollAngle;
    }

    /**
     * Recomputes currentAngle from scroll progress without touching the geometry.
     */
    @Override
    void setOffset(int index, int count) {
        currentAngle = host.getScrollProgress() * (maxAngle - minAngle);
    }

    @Override
    void setOpacity(float tiltAngle) {
        this.tiltAngle = tiltAngle;
    }

    @Override
    void setColor(int index) {
        currentIndex = index;
    }

    /**
     * Page spacing along the ring (width plus a gap on each side), which LayoutTransition uses as
     * its step length.
     */
    @Override
    float getCurrentX() {
        return itemWidth + gap * 2;
    }

    /**
     * Returns the shared positionBuffer holding centerX, centerY + itemHeight / 2 and baseZ; each
     * call rewrites all three entries, so changes made by a caller last only until the next call.
     */
    @Override
    float[] getMatrix() {
        positionBuffer[0] = centerX;
        positionBuffer[1] = centerY + itemHeight / 2;
        positionBuffer[2] = baseZ;
        return positionBuffer;
    }

    /**
     * Sets geometry for use inside a LayoutTransition without calling updateGeometry. stepAngle
     * divides in integers, so 7 pages give 360 / 7 = 51, and a count of zero or less is treated as
     * 4. depthScale divides by 0.6 in floating point before dividing by the page width. startIndex
     * and currentIndex both become index, the base computeDelay measures from.
     */
    @Override
    public void setBoundsWithDuration(int viewWidth, int viewHeight,
                                      int totalWidth, int totalHeight, int index) {
        itemWidth = viewWidth;
        itemHeight = viewHeight;
        centerX = totalWidth / 2;
        centerY = (-totalHeight / 2) + topMargin;
        depthScale = (totalWidth * 9) / 0.6f / itemWidth;
        int count = host.getLastIndex();
        stepAngle = 360 / (count <= 0 ? 4 : count);
        gap = depthScale * (float) Math.tan(Math.toRadians(stepAngle) / 2) * 4;
        radius = (float) ((itemWidth / 2 + gap) / Math.tan(Math.toRadians(stepAngle) / 2));
        GLContentView glRootView = ((GLView) host).getGLRootView();
        if (glRootView != null) {
            baseZ = glRootView.getDepthForScale(0.6f);
        }
        startIndex = index;
        currentIndex = index;
    }

    /**
     * Angle in radians of a page relative to currentIndex, one full turn split over all pages:
     * with 4 pages, index 3 and currentIndex 1 give pi.
     */
    @Override
    public double computeDelay(int index) {
        int total = host.getLastIndex();
        return (2 * Math.PI * (index - currentIndex)) / (total);
    }

    @Override
    float getCurrentY() {
        return baseZ;
    }

    /**
     * Fixed 23-degree tilt that LayoutTransition blends into its sweepAngle.
     */
    @Override
    int getState() {
        return 23;
    }

    /**
     * Sets posZ to baseZ, then begin restores the zoomed-out ring.
     */
    @Override
    void refresh() {
        tiltDegrees = 23;
        posZ = baseZ;
        begin();
    }

    @Override
    void setVisible(boolean visible) {
        reversed = visible;
    }

    /**
     * Depth of the ring center when the front page sits at depth 0, as in reset.
     */
    @Override
    float getScale() {
        return -radius;
    }

    /**
     * Builds, in the shared posMatrix, the tilt setTarget applies about the edge point (centerX,
     * centerY - itemHeight / 2, zOffset + radius), followed by an offset of half a width and a
     * full itemHeight.
     */
    @Override
    AnimationTransform getAnimation() {
        posMatrix.reset();
        rotMatrix.reset();
        posMatrix.setTranslate(centerX, centerY - itemHeight / 2, zOffset + radius);
        rotMatrix.setRotate(tiltDegrees, 1, 0, 0);
        posMatrix.concat(rotMatrix);
        rotMatrix.reset();
        rotMatrix.setTranslate(-itemWidth / 2, itemHeight, 0);
        posMatrix.concat(rotMatrix);
        return posMatrix;
    }

    /**
     * Moves the center page from baseZ toward frontZ minus reflectionHeight, and its Y from
     * -viewHeight / 2 to -0.4 * viewHeight, the base that setPivot measures drags from.
     */
    @Override
    void setWidth(float floatValue) {
        posZ = InterpolationUtils.lerp(baseZ, frontZ - reflectionHeight, floatValue);
        posY = InterpolationUtils.lerp(-viewHeight / 2, -viewHeight * 0.4f, floatValue);
    }

    /**
     * Reverse of setWidth. A call with f exactly 0 records the dragged X and Y, and the page
     * returns from there to the view center.
     */
    @Override
    void setHeight(float floatValue) {
        posZ = InterpolationUtils.lerp(frontZ - reflectionHeight, baseZ, floatValue);
        if (floatValue == 0) {
            savedX = posX;
            savedY = posY;
        }
        posX = InterpolationUtils.lerp(savedX, viewWidth / 2, floatValue);
        posY = InterpolationUtils.lerp(savedY, -viewHeight / 2, floatValue);
    }

    /**
     * Converts a horizontal drag into units at the front depth: a 30-pixel delta at fitScale 0.75
     * moves the page 40 units from the view center.
     */
    @Override
    void setTranslation(float oldX, float newX) {
        posX = (oldX - newX) / fitScale + viewWidth / 2;
    }

    /**
     * Vertical counterpart with the delta reversed, based at -0.4 * viewHeight, where setWidth
     * ends.
     */
    @Override
    void setPivot(float oldY, float newY) {
        posY = (newY - oldY) / fitScale - viewHeight * 0.4f;
    }
}
