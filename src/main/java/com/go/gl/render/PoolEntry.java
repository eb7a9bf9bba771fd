/*
 * Pool node carrying a bitmap awaiting recycling and the SlotBuffer version at which it was
 * queued. next links entries inside the pool, and returnToPool gives the entry back to EntryPool's
 * pool.
 */
package com.go.gl.render;

import android.graphics.Bitmap;

import com.go.gl.util.Poolable;

class PoolEntry implements Poolable<PoolEntry> {
    @Override
    public void setNext(PoolEntry next) {
        this.next = next;
    }

    @Override
    public PoolEntry getNext() {
        return this.next;
    }

    public void returnToPool() {
        EntryPool.bitmapPool.release(this);
    }

    Bitmap bitmap;
    long time;
    private PoolEntry next;
}
