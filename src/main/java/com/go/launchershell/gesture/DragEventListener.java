package com.go.launchershell.gesture;

/**
 * Touch gestures on a dragged item, as IconTouchHandler reports them. Each call returns whether
 * the listener consumed the gesture.
 */
public interface DragEventListener {

    /**
     * A finger went down at x, y.
     */
    boolean onGestureDown(DragSource source, float x, float y);

    /**
     * One finger moved by dx, dy; action is the MotionEvent action.
     */
    boolean onGestureMove(DragSource source, float dx, float dy, int action);

    /**
     * Two fingers turned: x, y, z is the point between them, dx, dy its move and dz the change
     * of their angle in degrees.
     */
    boolean onGestureScroll(DragSource source, float x, float y, float z, float dx, float dy,
            float dz);

    /**
     * The second finger went up.
     */
    boolean onGestureEnd(DragSource source);
}
