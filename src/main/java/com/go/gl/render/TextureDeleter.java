/*
 * Deletes GL texture names from GlResourceManager's texture delete queue, skipping null and 0 and
 * reusing the manager's one-slot idScratch array.
 */
package com.go.gl.render;

import android.opengl.GLES20;

import com.go.gl.util.Processor;

class TextureDeleter implements Processor {
    final GlResourceManager owner;

    TextureDeleter(GlResourceManager owner) {
        this.owner = owner;
    }

    @Override
    public void process(Object item) {
        deleteTexture((Integer) item);
    }

    public void deleteTexture(Integer texture) {
        if (texture != null && texture != 0) {
            owner.idScratch[0] = texture;
            GLES20.glDeleteTextures(1, owner.idScratch, 0);
        }
    }
}
