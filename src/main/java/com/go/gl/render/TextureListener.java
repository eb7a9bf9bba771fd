/*
 * Told when a texture has loaded or taken a queued upload, once drainRecycleQueue runs.
 */
package com.go.gl.render;

public interface TextureListener {
    void onTextureReady(BitmapTexture t);
}
