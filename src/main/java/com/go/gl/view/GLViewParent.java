/*
 * Declares the upward calls a child GLView makes on its holder: asking for a new layout, checking
 * for one, asking for a redraw and walking up the tree.
 */
package com.go.gl.view;

/**
 * A GL view that holds children: the parent of every attached GLView.
 */
public interface GLViewParent {

    /**
     * Asks for a new layout of the tree this parent belongs to.
     */
    void requestLayout();

    boolean isLayoutRequested();

    /**
     * Marks the child as needing a redraw.
     */
    void invalidateChild(GLView child);

    GLViewParent getGLParent();
}
