/*
 * Supplies PoolEntry objects to a pool and clears each entry's bitmap reference when it is
 * released, so a pooled entry holds no bitmap.
 */
package com.go.gl.render;

import com.go.gl.util.PoolableManager;

class EntryFactory implements PoolableManager<PoolEntry> {
    @Override
    public PoolEntry newInstance() {
        return new PoolEntry();
    }

    @Override
    public void onReleased(PoolEntry entry) {
        entry.bitmap = null;
    }

    @Override
    public void onAcquired(PoolEntry entry) {
    }
}
