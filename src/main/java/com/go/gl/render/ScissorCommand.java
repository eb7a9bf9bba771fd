/*
 * Playback step that enables scissor testing and applies the rectangle GlCanvas.applyClip packs
 * into params as x, y from the bottom edge, width and height.
 */
package com.go.gl.render;

import android.opengl.GLES20;

class ScissorCommand implements DrawCallback {

    final GlCanvas owner;

    ScissorCommand(GlCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void draw(long frameTime, DrawParams params) {
        int x = (int) params.values[0];
        int y = (int) params.values[1];
        int width = (int) params.values[2];
        int height = (int) params.values[3];
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
    }
}
