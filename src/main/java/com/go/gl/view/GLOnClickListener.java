/*
 * Callback interface through which a GLView reports that it was clicked.
 */
package com.go.gl.view;

/**
 * Called when a GL view has been clicked.
 */
public interface GLOnClickListener {

    void onClick(GLView v);
}
