/*
 * Playback step that turns depth-buffer writes back on, ignoring both arguments.
 */
package com.go.gl.render;

import android.opengl.GLES20;

class DepthMaskOnCommand implements DrawCallback {

    @Override
    public void draw(long frameTime, DrawParams params) {
        GLES20.glDepthMask(true);
    }

}
