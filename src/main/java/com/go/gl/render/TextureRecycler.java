/*
 * Queue processor that calls each texture's onTextureReady; textures whose listener was cleared by
 * release are skipped.
 */
package com.go.gl.render;

import com.go.gl.util.Processor;

class TextureRecycler implements Processor {
    @Override
    public void process(Object item) {
        notifyListener((BitmapTexture) item);
    }

    public void notifyListener(BitmapTexture texture) {
        if (texture != null && texture.listener != null) {
            texture.listener.onTextureReady(texture);
        }
    }
}
