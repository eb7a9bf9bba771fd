package com.go.gl.view;

/**
 * Decides whether a view is accepted.
 */
public interface GLViewFilter {
    /**
     * Returns true to accept the view, false to skip it.
     */
    boolean accept(GLView view);
}
