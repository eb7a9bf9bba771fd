/*
 * Draws a nine-patch as a sprite by painting it into a bitmap the size of the current bounds.
 * attachTo repaints only when the width or height has changed since the last paint, then passes
 * the bitmap on as the sprite's texture. release zeroes the remembered size so the next attachTo
 * paints again.
 */
package com.go.gl.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Draws a nine-patch on a GlCanvas: the patch is painted at the size of the bounds into a bitmap,
 * which is shown as a sprite, and painted again when that size changes.
 */
public class NinePatchRenderer extends SpriteDrawable {
    private final NinePatchDrawable patch;
    /**
     * The size of the last painted bitmap; 0 when nothing has been painted or after release.
     */
    private int paintedWidth;
    private int paintedHeight;

    public NinePatchRenderer(NinePatchDrawable patch) {
        this.patch = patch;
        // The intrinsic size is the patch's own, not the size of the painted bitmap.
        intrinsicWidth = patch.getIntrinsicWidth();
        intrinsicHeight = patch.getIntrinsicHeight();
    }

    @Override
    public void attachTo(GlCanvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Empty or negative bounds attach nothing and paint nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, bounds of 100x40 twice in a row reuse the bitmap; a change to 120x40 paints
        // a new one.
        if (width != paintedWidth || height != paintedHeight) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The patch is stretched to the full bitmap before it draws into it.
            patch.setBounds(0, 0, width, height);
            patch.draw(new Canvas(bitmap));
            setTexture(new SharedBitmap(bitmap));
            paintedWidth = width;
            paintedHeight = height;
        }
        super.attachTo(canvas);
    }

    @Override
    public void release() {
        super.release();
        // Zeroing the size makes the next attachTo paint a fresh bitmap, even at the same size.
        paintedWidth = 0;
        paintedHeight = 0;
    }
}
