package com.go.gl.view;

import android.view.MotionEvent;

/**
 * Decides whether a view is accepted for a motion event.
 */
public interface GLViewMotionFilter {
    
    /**
     * Returns true to accept child for this event, false otherwise.
     */
    public boolean accept(GLView child, MotionEvent event);
}
