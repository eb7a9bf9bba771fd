/*
 * Holds the arguments a recorded draw command reads later, reused through a shared pool. obtain
 * takes one from the pool, the recorder fills it, the command's callback reads it at replay, and
 * clear returns it. The next field links free instances inside the pool through the Poolable
 * methods.
 */
package com.go.gl.render;

import com.go.gl.util.Pool;
import com.go.gl.util.Poolable;
import com.go.gl.util.Pools;

/**
 * The arguments of one recorded command, read by its {@link DrawCallback} when the frame is
 * replayed. Taken from a pool with {@link #obtain()}; {@link #clear()} (called when the command's
 * node is released) drops the references and puts it back. Pooled values are not reset, so a
 * recorder writes every field that its painter reads.
 */
public class DrawParams implements Poolable {
    /**
     * One pool for all instances, made by Pools.finitePool with a factory and a limit of 2048.
     */
    private static final Pool pool = Pools.finitePool(new DrawParamsFactory(), 2048);

    /** Model-view-projection matrix, written by GlCanvas.writeMvpTo. */
    public final float[] mvp = new float[16];
    /** The matrix the painters read: the same array as {@link #mvp}. */
    public final float[] matrix = mvp;
    /** Free values, such as a scissor rectangle (x, y, width, height). */
    public final float[] values = new float[4];
    /** Premultiplied colour, r, g, b, a from 0 to 1. */
    public final float[] color = new float[4];
    public float alpha;
    public Object shader;
    public BitmapTexture texture;
    public LayerCache layerCache;

    /**
     * The pool's link to the next free instance, read and written only through setNextPoolable and
     * getNextPoolable.
     */
    private DrawParams next;

    /**
     * The constructor is package-private, so code outside this package gets instances from obtain.
     */
    DrawParams() {
    }

    public static DrawParams obtain() {
        return (DrawParams) pool.acquire();
    }

    /**
     * Drops the references and returns this object to the pool.
     */
    public void clear() {
        // Only the object references are dropped here; the arrays and alpha keep their old values.
        shader = null;
        texture = null;
        layerCache = null;
        // After release the pool may hand this object to the next obtain, so the caller must stop
        // using it.
        pool.release(this);
    }

    @Override
    public void setNextPoolable(Object next) {
        this.next = (DrawParams) next;
    }

    @Override
    public Object getNextPoolable() {
        return next;
    }
}
