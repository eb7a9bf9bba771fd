/*
 * Draws a BitmapTexture as a textured quad through GlCanvas. attachTo combines the drawable's and
 * the canvas's alpha, picks a ShaderCache entry from the color filter mode, fills a pooled
 * DrawParams with color, texture, shader, alpha and the canvas matrix, and records it with a
 * TexturePainter bound to this drawable. The texture is held by reference: release drops it and
 * setTexture releases the one being replaced.
 */
package com.go.gl.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.util.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class SpriteDrawable extends DrawableBase {
    /**
     * Number of texture coordinate slots in texCoordBuffers; slot 0 reuses uvBuffer.
     */
    private static final int NUM_BUFFERS = 2;

    private float alpha = 1.0F;
    /**
     * Premultiplied RGBA filter color in 0..1, filled by setColorFilter.
     */
    private final float[] colorFilter = new float[4];
    // shader mode, 2 when no color filter is set
    private int filterMode = 2;

    private BitmapTexture texture;
    private final DrawCallback drawCallback = new TexturePainter(this);

    SlotBuffer texCoordBuffers;
    /**
     * Default texture coordinates covering the whole texture, as four (u, v) pairs.
     */
    FloatBuffer uvBuffer = BufferUtils.createFloatBuffer(8);

    public SpriteDrawable() {
        super(true);
        // Set up UV Buffer
        final float[] uv = new float[] {
            0.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 0.0F,
            1.0F, 1.0F
        };

        uvBuffer.put(uv);
        ((Buffer) uvBuffer).position(0);
        // The other constructors chain to this one, so every instance is registered.
        register();
    }

    public SpriteDrawable(Resources res, Bitmap bitmap) {
        this(new BitmapDrawable(res, bitmap));
    }

    public SpriteDrawable(BitmapDrawable drawable) {
        this();
        texture = SharedBitmap.share(drawable.getBitmap());
        intrinsicWidth = drawable.getIntrinsicWidth();
        intrinsicHeight = drawable.getIntrinsicHeight();
        // Bounds start at the bitmap's intrinsic size.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
    }

    /**
     * Writes l, t, r, b into the current SlotBuffer slot in the same corner order as uvBuffer. The
     * slots are created on the first call and slot 0 is uvBuffer itself, so writing while slot 0
     * is current replaces the default coordinates.
     */
    public void setQuad(float l, float t, float r, float b) {
        if (texCoordBuffers == null) {
            texCoordBuffers = new SlotBuffer();
            texCoordBuffers.setSlot(0, uvBuffer);
            for (int i=1; i<NUM_BUFFERS; i++) {
                texCoordBuffers.setSlot(i, BufferUtils.createFloatBuffer(8));
            }
        }
        FloatBuffer f = ((FloatBuffer) texCoordBuffers.getCurrent());

        // Set up vertex buffer
        f.put(l); f.put(t); // A
        f.put(l); f.put(b); // B
        f.put(r); f.put(t); // C
        f.put(r); f.put(b); // D
        ((Buffer) f).position(0);
    }

    @Override
    public void attachTo(GlCanvas canvas) {

        if (texture == null) {
            return;
        }

        int a = canvas.getAlpha();
        float alpha = this.alpha;
        // Scales by 1/255; canvas alpha 128 with drawable alpha 1.0 gives about 0.502.
        if (a < 255) {
            alpha *= (a * 0.003921569f);
        }

        ShaderCache shaders = null;
        // With no filter, shader 2 is used when fully opaque and 16 when alpha is below 1.
        if (filterMode == 2) {
            shaders = ShaderCache.get(alpha >= 1.0f
                    ? 2
                    : 16);
        } else {
            shaders = ShaderCache.get(filterMode);
        }
        // Nothing is recorded when the shader is not available.
        if (shaders == null) {
            return;
        }

        // Acquire a params object.
        final DrawParams p = DrawParams.obtain();

        p.color[0] = colorFilter[0];
        p.color[1] = colorFilter[1];
        p.color[2] = colorFilter[2];
        p.color[3] = colorFilter[3];

        p.texture = texture;
        p.shader = shaders;
        p.alpha = alpha;

        canvas.writeMvpTo(p);
        canvas.recordCommand(drawCallback, p);
    }

    /**
     * Resets only the texture's GL state; the texture stays attached and is uploaded again by its
     * next updateTexture.
     */
    @Override
    public void reset() {
        if (texture != null) {
            texture.reset();
        }
    }

    /**
     * Unregisters and drops this drawable's texture reference, after which attachTo records
     * nothing.
     */
    @Override
    public void release() {
        unregister();
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /**
     * A null mode turns the filter off; otherwise the ARGB color is premultiplied and scaled to
     * 0..1 and the mode's ordinal becomes the shader key. Example: 0x80FF0000 gives alpha 128/255
     * ≈ 0.502 and color ≈ (0.502, 0, 0, 0.502).
     */
    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        if (mode == null) {
            filterMode = 2;
        } else {
            float alpha = (color >>> 24) * 0.003921569f; // 1/255
            colorFilter[0] = (((color >>> 16) & 0xFF) * alpha) * 0.003921569f;
            colorFilter[1] = (((color >>> 8) & 0xFF) * alpha) * 0.003921569f;
            colorFilter[2] = ((color & 0xFF) * alpha) * 0.003921569f;
            colorFilter[3] = alpha;
            filterMode = mode.ordinal();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // 255 maps to exactly 1.0; other values scale by 1/255, so 128 becomes about 0.502.
        if (alpha == 255) {
            this.alpha = 1.0F;
        } else {
            this.alpha = alpha * 0.003921569f;
        }
    }

    /**
     * The old texture is released only when a different texture replaces it.
     */
    public void setTexture(BitmapTexture texture) {
        if (this.texture != texture && this.texture != null) {
            this.texture.release();
        }
        this.texture = texture;
    }
}
