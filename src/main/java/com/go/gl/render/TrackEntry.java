/*
 * Pooled record pairing a released texture with the SlotBuffer version it was tracked at;
 * EntryEvictor compares lastUsed with the cutoff, and next serves as the pool's free-list link.
 */
package com.go.gl.render;

import com.go.gl.util.Poolable;

class TrackEntry implements Poolable {

    BitmapTexture texture;

    long lastUsed;

    private TrackEntry next;

    @Override
    public void setNextPoolable(Object next) {
        setNext((TrackEntry) next);
    }

    @Override
    public Object getNextPoolable() {
        return getNext();
    }

    public void setNext(TrackEntry next) {
        this.next = next;
    }

    public TrackEntry getNext() {
        return next;
    }

    public void returnToPool() {
        TextureCache.entryPool.release(this);
    }
}
