/*
 * Turns a decoded Bitmap into an OpenGL ES 2 texture on demand and tracks its state, size and
 * reference count. updateTexture drives it: in CREATED it decodes through the subclass's
 * decodeBitmap, uploads with uploadTexture and hands off the bitmaps, in UPLOADED it binds the
 * existing texture, and in both it applies any bitmap passed in by queueUpload under a lock.
 * Textures that loaded or took a queued upload go on a static queue, and drainRecycleQueue later
 * calls each one's TextureListener. release counts references down and at zero passes the texture
 * to TextureCache, whose eviction calls invalidate to schedule the GL delete and reset the fields.
 */
package com.go.gl.render;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_INVALID_ENUM;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.go.gl.util.ObjectQueue;
import com.go.gl.util.Processor;

public abstract class BitmapTexture implements Resettable {
    /**
     * Lifecycle states; updateTexture treats any value other than CREATED and UPLOADED, such as
     * UNLOADABLE, as nothing to do and returns false.
     */
    private static final int CREATED = 0;
    private static final int UPLOADED = 3;
    private static final int UNLOADABLE = 4;

    /**
     * 1x1 bitmap the scratch canvas is pointed back at after each fallback copy, so the canvas no
     * longer targets the copy that is recycled right after.
     */
    private static final Bitmap PLACEHOLDER =
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Shared canvas for the ARGB_8888 fallback copy in uploadTexture; it is static, so uploads
     * must not overlap across threads.
     */
    private static final Canvas SCRATCH_CANVAS = new Canvas();

    /**
     * Textures waiting for their onTextureReady callback; updateTexture adds to it and
     * drainRecycleQueue empties it through TextureRecycler.
     */
    private static final ObjectQueue RECYCLE_QUEUE =
            new ObjectQueue(1024);

    private static final Processor RECYCLE_ACTION =
            new TextureRecycler();

    /**
     * One-slot scratch array for glGenTextures, shared by every instance.
     */
    private static final int[] TEXTURE_ID = new int[1];

    /**
     * Starts in CREATED, so the first updateTexture decodes and uploads.
     */
    int state = CREATED;
    /**
     * Starts at one, so the creator owns the first reference and its release can hand the texture
     * to TextureCache.
     */
    int refCount = 1;

    /**
     * Logical image size after any scaleToFit shrink; zero until set.
     */
    int width;
    int height;
    float uMin;
    float vMin;
    float uMax;
    float vMax;
    /**
     * Fraction of the upload area the image fills, width / uploadWidth and height / uploadHeight;
     * for example 460 / 512 = 0.8984375.
     */
    float scaleX;
    float scaleY;

    /**
     * Size of the GL storage; allocateEmpty allocates exactly this, so it must be set, for example
     * by scaleToFit, before that call.
     */
    int uploadWidth;
    int uploadHeight;

    /**
     * After prepareBitmap both fields point to the same decoded image; uploadTexture prefers
     * pendingBitmap and drops both once uploaded.
     */
    Bitmap bitmap;
    Bitmap pendingBitmap;

    int textureId;

    /**
     * Guards the handover of uploadPending and pendingUpload between queueUpload and
     * updateTexture.
     */
    private final Object lock = new Object();
    boolean uploadPending;
    Bitmap pendingUpload;

    public static void drainRecycleQueue() {
        RECYCLE_QUEUE.process(RECYCLE_ACTION);
    }

    public static boolean hasRecycleWork() {
        return !RECYCLE_QUEUE.isEmpty();
    }

    /**
     * Returns the texture to CREATED with sizes, scales and coordinates zeroed, so the next
     * updateTexture decodes and uploads again. The GL name is dropped without being deleted;
     * invalidate schedules the delete before calling this.
     */
    @Override
    public void reset() {
        textureId = 0;
        state = CREATED;
        width = 0;
        height = 0;
        scaleY = scaleX = 0.0F;
        vMax = vMin = uMax = uMin = 0.0F;
        uploadHeight = uploadWidth = 0;
        recycleBitmap(bitmap);
        bitmap = null;
    }

    /**
     * Drops one reference; at zero the pending bitmap and queued upload are dropped, the listener
     * is cleared so no ready callback fires later, the texture leaves GlResourceManager, onRelease
     * runs, and TextureCache takes it for later eviction instead of the GL texture being deleted
     * now.
     */
    public final void release() {
        if (--refCount <= 0) {
            if (pendingBitmap != null) {
                recycleBitmap(pendingBitmap);
                pendingBitmap = null;
            }
            pendingUpload = null;
            listener = null;
            unregister();
            onRelease();
            TextureCache.track(this);
        }
    }

    /**
     * Hook for subclasses, run when the reference count reaches zero, before the texture goes to
     * TextureCache.
     */
    protected void onRelease() {};

    /**
     * Queues the GL name for deletion on the next attachDeleters run, then resets the fields;
     * scheduleTextureDelete ignores a zero name.
     */
    void invalidate() {
        GlResourceManager.getInstance()
                         .scheduleTextureDelete(textureId);
        reset();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Shrinks a bitmap whose longer side exceeds textureLimit so that side equals the limit,
     * keeping the aspect ratio, and rounds the other side of the upload area up to a power of two.
     * Example: 2000x900 with limit 1024 gives sx 0.512, width 1024, height (int)(900 * 0.512) =
     * 460, upload 1024x512 and scaleY 0.8984375. Square bitmaps take the height branch.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int textureLimit) {
        float sx = 1.0F;
        float sy = 1.0F;
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        boolean scaleIt = false;
        // Defaults for the case where no scaling is needed; the branches below overwrite them.
        this.width = bWidth;
        this.height = bHeight;
        this.uploadWidth = bWidth;
        this.uploadHeight = bHeight;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;

        if (bWidth > bHeight) {
            if (bWidth > textureLimit) {
                sx = (float) textureLimit / bWidth;
                sy = sx;
                this.width = textureLimit;
                this.height = (int) (bHeight * sx);

                scaleIt = true;
                this.uploadWidth = textureLimit;
                this.uploadHeight = MathUtils.nextPowerOfTwo(this.height);
            }
        } else {
            if (bHeight > textureLimit) {
                sy = (float) textureLimit / bHeight;
                sx = sy;
                this.width = (int) (bWidth * sy);
                this.height = textureLimit;

                scaleIt = true;
                this.uploadHeight = textureLimit;
                this.uploadWidth = MathUtils.nextPowerOfTwo(this.width);
            }
        }

        if (scaleIt) {
            // The copy has the full upload size; the scaled image fills its top-left width x
            // height area and the rest stays blank.
            Bitmap b2 = Bitmap.createBitmap(uploadWidth,
                    uploadHeight,
                    bitmap.getConfig());
            Canvas c = new Canvas(b2);
            c.scale(sx, sy);
            c.drawBitmap(bitmap, 0.0F, 0.0F,
                    new Paint(Paint.ANTI_ALIAS_FLAG));

            this.scaleX = (float) width / uploadWidth;
            this.scaleY = (float) height / uploadHeight;

            // The scaled copy is returned in place of the input; the input bitmap is not recycled
            // here.
            bitmap = b2;

        }
        return bitmap;
    }

    /**
     * Supplied by subclasses to produce the image; a null result makes prepareBitmap keep the
     * current fields.
     */
    protected abstract Bitmap decodeBitmap();

    /**
     * Stores the decoded image as both bitmap and pendingBitmap. A null result leaves both
     * unchanged, any Exception clears both so uploadTexture then marks the texture UNLOADABLE, and
     * an OutOfMemoryError is printed and leaves both unchanged.
     */
    public void prepareBitmap() {
        try {

            Bitmap b = decodeBitmap();

            if (b != null) {
                this.pendingBitmap = this.bitmap = b;
            }
        } catch (Exception e) {
            this.pendingBitmap = this.bitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // listener for dispatching load events
    TextureListener listener = null;

    public void setListener(TextureListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a GL texture from pendingBitmap, or from bitmap if none is pending; a null or
     * recycled source sets UNLOADABLE and creates no texture. The source is only checked and read
     * while its monitor is held.
     */
    private void uploadTexture() {
        Bitmap b = (pendingBitmap != null) ? pendingBitmap : bitmap;

        if (b == null) {
            state = UNLOADABLE;
            return;
        }

        synchronized(b) {
            if (b.isRecycled()) {
                state = UNLOADABLE;
                return;
            }
        }

        // Clears earlier GL errors so the check after texImage2D reflects only this upload.
        GlUtil.clearErrors();

        GLES20.glGenTextures(1, TEXTURE_ID, 0);
        textureId = TEXTURE_ID[0];

        GLES20.glBindTexture(GL_TEXTURE_2D, textureId);
        synchronized(b) { GLUtils.texImage2D(GL_TEXTURE_2D, 0, b, 0); }
        if (GlUtil.isError(GL_INVALID_ENUM)) {
            // The bitmap couldn't be sent directly to gl; so try drawing it
            // to a new ARGB_8888 bitmap and sending that.
            // If this fails; just give up.
            try {
                Bitmap b2 = Bitmap.createBitmap(b.getWidth(),
                        b.getHeight(),
                        Bitmap.Config.ARGB_8888);

                SCRATCH_CANVAS.setBitmap(b2);
                SCRATCH_CANVAS.drawBitmap(b, 0.0F, 0.0F, null);
                SCRATCH_CANVAS.setBitmap(PLACEHOLDER);

                GLUtils.texImage2D(GL_TEXTURE_2D, 0, b2, 0);

                // GL holds the pixels after texImage2D, so the copy is recycled at once.
                b2.recycle();
            } catch (OutOfMemoryError e) {
                // give up
            }
            // Errors from the fallback are cleared so checkError below reports only the parameter
            // calls.
            GlUtil.clearErrors();
        }

        // Clamp-to-edge wrapping and linear filtering without mipmaps are the settings GLES 2
        // accepts for non-power-of-two sizes such as 1024x460.
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        GlUtil.checkError("generateTexture");

        // Set before the bitmaps are dropped; from here the pixels live only in GL.
        state = UPLOADED;

        // Only recycle the pending bitmap if it is not the same as the bitmap.
        if (pendingBitmap != bitmap) {
            recycleBitmap(pendingBitmap);
        }
        pendingBitmap = null;
        // Reached after every upload attempt that got past the early returns, so neither field
        // holds an image afterwards and only reset plus a new decode can upload again.
        recycleBitmap(bitmap);
        bitmap = null;

        // The whole texture is addressed; scaleX and scaleY carry any padding from scaleToFit.
        uMin = 0.0F;
        vMin = 0.0F;
        uMax = 1.0F;
        vMax = 1.0F;
    }

    /**
     * Needs a current GL context. Returns false at once for any state other than CREATED or
     * UPLOADED and true otherwise; in the handled states it then copies any bitmap from
     * queueUpload into the texture and queues the texture for its listener when it was just loaded
     * or took such an upload.
     */
    public boolean updateTexture() {
        boolean reportIfSuccess = false;
        final int state = this.state;
        final int textureId = this.textureId;
        switch (state) {
            case CREATED:
                prepareBitmap();
                uploadTexture();
                GlUtil.clearErrors();
                reportIfSuccess = true;
                break;
            case UPLOADED:
                GLES20.glBindTexture(GL_TEXTURE_2D, textureId);
                break;
            default:
                return reportIfSuccess;
        }

        boolean uploadNeeded = false;
        // Takes and clears the flag under the lock queueUpload uses, so a bitmap queued after this
        // point waits for the next call.
        synchronized (lock) {
            uploadNeeded = uploadPending;
            uploadPending = false;
        }
        if (uploadNeeded) {
            if (pendingUpload != null) {
                GLES20.glBindTexture(GL_TEXTURE_2D, textureId);
                synchronized (pendingUpload) {
                    // glFlush runs only while SlotBuffer.changed is still false; the flag is then
                    // set and this code never clears it.
                    if (!SlotBuffer.changed) {
                        SlotBuffer.changed = true;
                        GLES20.glFlush();
                    }
                    // Copies the whole bitmap into the texture's top-left corner, so it must fit
                    // within the texture storage.
                    GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, pendingUpload);
                    pendingUpload = null;
                    reportIfSuccess = true;
                }
            }
            GlUtil.clearErrors();
        }

        // drainRecycleQueue will later call onTextureReady on the listener.
        if (reportIfSuccess) {
            RECYCLE_QUEUE.add(this);
        }
        return true;
    }

    /**
     * Callable from any thread; only the last bitmap queued before the next updateTexture is
     * uploaded, replacing earlier ones, and this class does not recycle it.
     */
    public void queueUpload(Bitmap bitmap) {
        synchronized(lock) {
            pendingUpload = bitmap;
            uploadPending = true;
        }
    }

    /**
     * Allocates uploadWidth x uploadHeight of uninitialised storage, RGBA 8888 with alpha or RGB
     * 565 without, which queued uploads can then fill. Returns true when already UPLOADED or when
     * a nonzero name was created; otherwise returns false and leaves the state unchanged.
     */
    boolean allocateEmpty(boolean hasAlpha) {
        boolean unused = false;

        /* Do nothing if allocated; return to caller */
        if (this.state == UPLOADED) {
            return true;
        }

        final int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];

        if (textureId != 0) {
            final int format = hasAlpha ? GLES20.GL_RGBA : GLES20.GL_RGB;
            final int type = hasAlpha ? GLES20.GL_UNSIGNED_BYTE :
                     GLES20.GL_UNSIGNED_SHORT_5_6_5;

            GLES20.glBindTexture(GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GL_TEXTURE_2D,
                            0, format, uploadWidth, uploadHeight, 0,
                            format, type, null);
            GLES20.glTexParameteri(GL_TEXTURE_2D,
                            GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GL_TEXTURE_2D,
                            GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GL_TEXTURE_2D,
                            GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL_TEXTURE_2D,
                            GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            this.state = UPLOADED;
            unused = true;
        }
        return unused;
    }

    public void unregister() {
        GlResourceManager.getInstance().unregister(this);
    }

    /**
     * Null is ignored; other bitmaps go to EntryPool.queueRecycle instead of being recycled here.
     */
    protected void recycleBitmap(Bitmap b) {
        if (b != null) {
            EntryPool.queueRecycle(b);
        }
    }
}
