/*
 * Defers bitmap recycling until the reader side of SlotBuffer has moved past the version in which
 * the bitmap was queued. queueRecycle stamps each bitmap with the current write version. flush
 * uses the read slot's version as a threshold and hands the queue to EntryRecycler, which recycles
 * older entries and queues the rest again.
 */
package com.go.gl.render;

import android.graphics.Bitmap;

import com.go.gl.util.ObjectQueue;
import com.go.gl.util.Pool;
import com.go.gl.util.Pools;
import com.go.gl.util.Processor;

public class EntryPool {
    /**
     * Null or already recycled bitmaps are ignored.
     */
    public static synchronized void queueRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            PoolEntry entry = bitmapPool.acquire();
            entry.bitmap = bitmap;
            entry.time = SlotBuffer.getVersion();
            recycleQueue.add(entry);
        }
    }

    public static synchronized void flush() {
        // Set before processing because EntryRecycler compares each entry's time with this field.
        recycleThreshold = SlotBuffer.getReadVersion();
        recycleQueue.process(recycler);
    }

    public static synchronized boolean hasPending() {
        return !recycleQueue.isEmpty();
    }

    static final Pool<PoolEntry> bitmapPool;
    static final ObjectQueue<PoolEntry> recycleQueue;
    static long recycleThreshold;

    private static Processor<PoolEntry> recycler;

    static {
        bitmapPool = Pools.finitePool(new EntryFactory(), 256);
        recycleQueue = new ObjectQueue<PoolEntry>(256);
        recycler = new EntryRecycler();
    }
}
