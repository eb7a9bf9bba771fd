/*
 * Draw callback that does nothing, shared as DrawCallback.NOOP and used by DrawNode as the cleared
 * value.
 */
package com.go.gl.render;

class NoOpDrawCallback implements DrawCallback {
    @Override
    public void draw(long arrivalTime, DrawParams p) {
    }
}
