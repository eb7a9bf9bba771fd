/*
 * Draws a SpriteDrawable's quad once its texture is ready. It binds alpha, color and matrix from
 * the recorded DrawParams, plus the owner's position and texture-coordinate buffers for the given
 * time.
 */
package com.go.gl.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class TexturePainter implements DrawCallback {
    final SpriteDrawable self;

    TexturePainter(SpriteDrawable self) {
        this.self = self;
    }

    @Override
    public void draw(long time, DrawParams args) {
        // When updateTexture returns false, the draw is skipped before any shader state is set.
        if (args.texture == null || !args.texture.updateTexture()) {
            return;
        }
        ShaderCache shader = (ShaderCache) args.shader;
        if (shader != null && shader.use()) {
            shader.setAlpha(args.alpha);
            shader.setColor(args.color);
            shader.setMatrix(args.matrix, 0);
            shader.setPositions((FloatBuffer) self.vertexBuffers.getSlotAt(time), 3);
            // Without per-time coordinates, the fixed uvBuffer is used, at two floats per vertex.
            if (self.texCoordBuffers == null) {
                shader.setTexCoords(self.uvBuffer, 2);
            } else {
                shader.setTexCoords((FloatBuffer) self.texCoordBuffers.getSlotAt(time), 2);
            }
            GLES20.glDrawArrays(5, 0, 4);
        }
    }
}
