/*
 * Tracks the last touch point, or the midpoint of the first two fingers during a turn, and turns
 * each move into deltas for the listener. A second finger starts a turn. Moves during a turn
 * report the change of the finger angle and of the midpoint. Lifting a finger ends the turn and
 * re-anchors on a finger still down.
 */
package com.go.launchershell.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reads the touches on a dragged model icon before the drag does. One finger leaves the event to
 * the drag; a second finger turns the icon: the change of the angle between the two fingers goes
 * to the listener as onGestureScroll, and while two fingers are down the drag does not move.
 */
public class IconTouchHandler extends DragSource {

    private final DragEventListener listener;
    /**
     * Stays true from the second finger going down until a finger lifts, or until the gesture ends
     * or is cancelled.
     */
    private boolean twisting;
    private float lastAngle;
    private float lastX;
    private float lastY;

    public IconTouchHandler(Context context, DragEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when the event belongs to a two-finger turn and the drag must not use it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                twisting = false;
                lastX = event.getX();
                lastY = event.getY();
                return listener.onGestureDown(this, lastX, lastY);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a turn. A third finger leaves the state alone, and
                // the call returns the current twisting value.
                if (event.getPointerCount() == 2) {
                    twisting = true;
                    lastAngle = angle(event);
                    lastX = centreX(event);
                    lastY = centreY(event);
                }
                return twisting;
            case MotionEvent.ACTION_MOVE:
                if (twisting && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    float x = centreX(event);
                    float y = centreY(event);
                    // For example, fingers at (0,0) and (100,0), then at (0,0) and (100,100), give
                    // a dz of 45 and a dy of 50 for the midpoint. z is always 0.
                    listener.onGestureScroll(this, x, y, 0, x - lastX, y - lastY, angle - lastAngle);
                    lastAngle = angle;
                    lastX = x;
                    lastY = y;
                    return true;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                return listener.onGestureMove(this, dx, dy, action);
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring on a finger still down stops the next one-finger move from jumping.
                // If the lifted finger is index 0 the anchor is index 1, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                if (twisting) {
                    twisting = false;
                    listener.onGestureEnd(this);
                    return true;
                }
                return false;
            default:
                twisting = false;
                return false;
        }
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }

    private static float centreX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float centreY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }
}
