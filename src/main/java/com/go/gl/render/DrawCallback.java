/*
 * Draws one recorded command from the frame time and its DrawParams; NOOP draws nothing.
 */
package com.go.gl.render;

public interface DrawCallback {
    void draw(long drawingTime, DrawParams p);

    public static final DrawCallback NOOP = new NoOpDrawCallback();
}
