package com.go.gl.render;

import android.graphics.Bitmap;

import com.go.gl.util.Processor;

class EntryRecycler implements Processor<PoolEntry> {
    // Recycles bitmaps queued before the frame now being read; later ones are queued again.
    @Override
    public void process(PoolEntry entry) {
        if (entry != null) {
            if (entry.time < EntryPool.recycleThreshold) {
                Bitmap bitmap = entry.bitmap;
                entry.bitmap = null;
                if (bitmap != null) {
                    // Holds the bitmap's lock so the recycle does not overlap other code holding
                    // the same lock.
                    synchronized (bitmap) {
                        bitmap.recycle();
                    }
                }
                // Only entries whose bitmap was handled go back to the pool.
                entry.returnToPool();
            } else
                EntryPool.recycleQueue.add(entry);
        }
    }
}
