/*
 * Playback step that clears the GL buffers named by its stored bit mask.
 */
package com.go.gl.render;

import android.opengl.GLES20;

class ClearCommand implements DrawCallback {

    int mask;

    ClearCommand(int mask) {
        this.mask = mask;
    }

    @Override
    public void draw(long frameTime, DrawParams params) {
        GLES20.glClear(mask);
    }
}
