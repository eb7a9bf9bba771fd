/*
 * A recorded command that restores the default framebuffer when replayed by calling the owner's
 * unbindFramebuffer.
 */
package com.go.gl.render;

/**
 * Recorded command that goes back to the default framebuffer after drawing into a RenderTarget.
 */
class UnbindListener implements DrawCallback {
    final RenderTarget owner;

    UnbindListener(RenderTarget owner) {
        this.owner = owner;
    }

    @Override
    public void draw(long drawingTime, DrawParams params) {
        // The drawing time and params are ignored.
        owner.unbindFramebuffer();
    }
}
