/*
 * Process-wide registry of GL resources plus queues of texture and buffer names waiting for
 * deletion. Resettable objects register so resetAll can reset each one, textures add names through
 * scheduleTextureDelete, and attachDeleters later deletes the queued names with the GL context
 * current. reloadAll and releaseAll tear down and rebuild the program, shader, color shader and
 * layer caches.
 */
package com.go.gl.render;

import android.content.res.Resources;

import com.go.gl.util.ObjectQueue;

import java.util.HashSet;

public class GlResourceManager {

    private static GlResourceManager instance = null;

    private HashSet registered = new HashSet();

    private ObjectQueue textureDeleteQueue =
            new ObjectQueue(256);

    private ObjectQueue bufferDeleteQueue =
            new ObjectQueue(256);

    final int[] idScratch = new int[1];

    private TextureDeleter textureDeleter = new TextureDeleter(this);

    private BufferDeleter bufferDeleter = new BufferDeleter(this);

    private GlResourceManager() {}

    /**
     * Created on first use under the class lock, so every thread gets the same instance.
     */
    public synchronized static GlResourceManager getInstance() {
        if (instance == null) {
            instance = new GlResourceManager();
        }
        return instance;
    }

    /**
     * Returns false if r was already registered; membership follows r's equals and hashCode.
     */
    public synchronized boolean register(Resettable r) {
        return registered.add(r);
    }

    public synchronized boolean unregister(Resettable r) {
        return registered.remove(r);
    }

    public void reloadAll(Resources r) {
        releaseAll();

        ShaderCache.init(r);
        ColorShader.init(r);
        LayerCache.init(r);
    }

    public static void releaseAll() {
        GlProgram.clear();
        ShaderCache.release();
        ColorShader.release();
        LayerCache.release();
    }

    /**
     * Holds the instance lock, so register and unregister wait until every reset has run.
     */
    public synchronized void resetAll() {
        for (Object _r : registered) {
            ((Resettable) _r).reset();
        }
    }

    public void scheduleTextureDelete(int textureId) {
        // 0 is never a GL texture name, so it is not queued.
        if (textureId != 0) {
            textureDeleteQueue.add(Integer.valueOf(textureId));
        }
    }

    /**
     * Drops the queued names without deleting them; TextureCache.evictAll calls this right after
     * evicting.
     */
    void flushDeletes() {
        textureDeleteQueue.clear();
    }

    /**
     * Runs the queued texture and buffer deletions.
     *
     * @Note Needs a current GL context, as the deleters make GL calls.
     */
    public void attachDeleters() {
        textureDeleteQueue.process(textureDeleter);
        bufferDeleteQueue.process(bufferDeleter);
    }

    /**
     * Removes all registered resources.
     */
    public void clearRegistered() {
        registered.clear();
    }
}
