/*
 * Pool hooks for DrawParams: newInstance builds a new object and the acquire and release hooks do
 * no clearing; DrawNode calls clear on params before dropping them.
 */
package com.go.gl.render;

import com.go.gl.util.Poolable;
import com.go.gl.util.PoolableManager;

class DrawParamsFactory implements PoolableManager {

    @Override
    public void onAcquired(Poolable item) {
        reset((DrawParams) item);
    }

    @Override
    public Poolable newInstance() {
        return create();
    }

    @Override
    public void onReleased(Poolable item) {
        release((DrawParams) item);
    }

    public DrawParams create() {
        return new DrawParams();
    }

    public void reset(DrawParams obj) {

    }

    public void release(DrawParams obj) {

    }
}
