/*
 * Playback step that stops depth-buffer writes; both arguments are ignored.
 */
package com.go.gl.render;

import android.opengl.GLES20;

class DepthMaskOffCommand implements DrawCallback {

    @Override
    public void draw(long frameTime, DrawParams params) {
        GLES20.glDepthMask(false);
    }

}
