package com.go.gl.render;

import com.go.gl.util.Pool;
import com.go.gl.util.Pools;
import com.go.gl.util.ObjectQueue;
import com.go.gl.util.Processor;

/**
 * Controls when textures are evicted from GL memory.
 * <p>
 * The evictor is responsible for:
 * <ol>
 * <li>Invalidating any held textures.</li>
 * <li>Clearing all held references.</li>
 * <li>Scheduling the held textures for deletion.</li>
 * </ol>
 */
public class TextureCache {

    /**
     * Entry pool is capped at 256.
     */
    static final Pool entryPool =
            Pools.finitePool(new TrackEntryFactory(), 256);

    static final ObjectQueue pendingEntries =
            new ObjectQueue(256);

    static private Processor evictor = new EntryEvictor();

    /**
     * Written by each eviction pass and read by EntryEvictor. Synchronized methods keep passes
     * from overlapping.
     */
    static long cutoffTime;

    /**
     * Tracks a texture until it is evicted.
     *
     * @param t The texture to track.
     */
    public synchronized static void track(BitmapTexture t) {
        if (t != null) {
            TrackEntry e = (TrackEntry) entryPool.acquire();
            e.texture = t;
            // Stamped with the SlotBuffer version current when the texture was released.
            e.lastUsed = SlotBuffer.getVersion();
            pendingEntries.add(e);
        }
    }

    public synchronized static void evictAll() {
        // Since all textures are being evicted, use a time that's greater
        // than all tracked textures.
        cutoffTime = Long.MAX_VALUE;
        pendingEntries.process(evictor);
        // Invalidation queues each texture id, and flushDeletes then drops that queue, so evictAll
        // deletes no GL names itself.
        GlResourceManager.getInstance().flushDeletes();
    }

    public synchronized static void evictExpired() {
        // Entries last used before the current read version are evicted.
        cutoffTime = SlotBuffer.getReadVersion();
        // EntryEvictor re-queues entries that are not yet expired.
        pendingEntries.process(evictor);
    }

    public synchronized static boolean hasPendingEvictions() {
        return !pendingEntries.isEmpty();
    }
}
