/*
 * Pool hooks for DrawNode: newInstance builds a plain node and the acquire and release hooks do
 * nothing, so node cleanup happens only in DrawNode.releaseTree.
 */
package com.go.gl.render;

import com.go.gl.util.Poolable;
import com.go.gl.util.PoolableManager;

class DrawNodeFactory implements PoolableManager {

    @Override
    public void onAcquired(Poolable item) {
        reset((DrawNode) item);
    }

    @Override
    public Poolable newInstance() {
        return create();
    }

    @Override
    public void onReleased(Poolable item) {
        release((DrawNode) item);
    }

    public DrawNode create() {
        return new DrawNode();
    }

    public void reset(DrawNode obj) {

    }

    public void release(DrawNode obj) {

    }
}
