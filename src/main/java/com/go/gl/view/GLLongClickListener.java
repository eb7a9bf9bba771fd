package com.go.gl.view;

/**
 * The click listener type the launcher's views implement and hand to
 * {@link GLView#setOnClickListener(GLOnClickListener)}. Long presses go to a {@link GLViewFilter}
 * set with {@link GLView#setOnLongClickListener(GLViewFilter)}.
 */
public interface GLLongClickListener extends GLOnClickListener {
}
