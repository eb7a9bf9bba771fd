/*
 * Describes a render target's texture. setSize records the size in use and works out the texture
 * coordinates of that part of the storage. allocate creates empty storage once a size is set.
 * reset keeps the storage size and used size, so that after a context loss allocate rebuilds
 * storage of the same dimensions.
 */
package com.go.gl.render;

import android.graphics.Bitmap;

/**
 * The texture a {@link RenderTarget} draws into. Its GL storage is sized by the first setSize, to
 * the next powers of two; later sizes only change the part in use. A framebuffer's first row is
 * the bottom of the picture, so v runs from the top (vMin) down to 0.
 */
class TextureInfo extends BitmapTexture {
    /**
     * The render target this texture belongs to.
     */
    final RenderTarget owner;

    TextureInfo(RenderTarget owner) {
        this.owner = owner;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Only the first call chooses the storage size: 300x200 gives 512x256, so uMax is 300/512
        // and vMin is 200/256.
        if (uploadWidth == 0) {
            uploadWidth = MathUtils.nextPowerOfTwo(width);
            uploadHeight = MathUtils.nextPowerOfTwo(height);
        }
        uMin = 0.0f;
        uMax = (float) width / uploadWidth;
        // vMin is the larger value and vMax is 0, which flips the picture vertically.
        vMin = (float) height / uploadHeight;
        vMax = 0.0f;
    }

    /**
     * Creates the empty GL storage.
     *
     * @return false if no texture could be created
     */
    boolean allocate(boolean hasAlpha) {
        return allocateEmpty(hasAlpha);
    }

    /**
     * Forgets the GL texture but keeps the sizes, so the next allocate makes the same storage.
     */
    @Override
    public void reset() {
        // These are saved before super.reset and restored after it.
        int w = width;
        int h = height;
        int storageWidth = uploadWidth;
        int storageHeight = uploadHeight;
        super.reset();
        // The storage size is restored before setSize, so the non-zero uploadWidth stops setSize
        // from choosing a new one.
        uploadWidth = storageWidth;
        uploadHeight = storageHeight;
        setSize(w, h);
    }

    /**
     * Nothing to decode: the content is drawn by the render target.
     */
    @Override
    protected Bitmap decodeBitmap() {
        return null;
    }
}
