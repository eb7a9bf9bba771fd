/*
 * Processes TextureCache's pending entries against TextureCache.cutoffTime: an entry last used
 * before the cutoff has its texture invalidated and is returned to the pool, and any other is
 * added back to pendingEntries. With cutoff 10, lastUsed 9 is evicted and 10 is kept.
 */
package com.go.gl.render;

import com.go.gl.util.Processor;

class EntryEvictor implements Processor {
    @Override
    public void process(Object item) {
        evict((TrackEntry) item);
    }

    public void evict(TrackEntry entry) {
        if (entry != null) {
            if (entry.lastUsed < TextureCache.cutoffTime) {
                BitmapTexture texture = entry.texture;
                entry.texture = null;

                if (texture != null) {
                    texture.invalidate();
                }
                entry.returnToPool();
            } else {
                TextureCache.pendingEntries.add(entry);
            }
        }
    }
}
