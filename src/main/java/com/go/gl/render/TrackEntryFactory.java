/*
 * Pool hooks for TrackEntry: releasing an entry clears its texture so pooled entries hold none,
 * while acquiring does nothing since TextureCache.track sets both fields.
 */
package com.go.gl.render;

import com.go.gl.util.Poolable;
import com.go.gl.util.PoolableManager;

class TrackEntryFactory implements PoolableManager {

    @Override
    public void onAcquired(Poolable item) {
        reset((TrackEntry) item);
    }

    @Override
    public Poolable newInstance() {
        return create();
    }

    @Override
    public void onReleased(Poolable item) {
        release((TrackEntry) item);
    }

    public TrackEntry create() {
        return new TrackEntry();
    }

    public void reset(TrackEntry entry) {

    }

    public void release(TrackEntry entry) {
        entry.texture = null;
    }
}
