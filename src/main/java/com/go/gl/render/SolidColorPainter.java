/*
 * Issues the GL calls for a recorded SolidColorDrawable draw, binding the recorded color and
 * matrix and the owner's vertex buffer for the given time.
 */
package com.go.gl.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class SolidColorPainter implements DrawCallback {
    final SolidColorDrawable self;

    SolidColorPainter(SolidColorDrawable self) {
        this.self = self;
    }

    @Override
    public void draw(long time, DrawParams args) {
        ColorShader shader = (ColorShader) args.shader;
        if (shader == null || !shader.use()) {
            return;
        }

        shader.setColor(args.color);
        shader.setMatrix(args.matrix, 0);
        shader.setPositions((FloatBuffer) self.vertexBuffers.getSlotAt(time), 3);

        // Mode 5 is GL_TRIANGLE_STRIP, and its four vertices form one quad.
        GLES20.glDrawArrays(5, 0, 4);
    }
}
