/*
 * Playback step that switches one GL capability on or off; RenderCommands shares instances for
 * depth test, culling and disabling scissor.
 */
package com.go.gl.render;

import android.opengl.GLES20;

class CapabilityCommand implements DrawCallback {

    boolean enabled;
    int capability;

    CapabilityCommand(int capability, boolean enabled) {
        this.enabled = enabled;
        this.capability = capability;
    }

    @Override
    public void draw(long frameTime, DrawParams params) {
        if (enabled) {
            GLES20.glEnable(capability);
        } else {
            GLES20.glDisable(capability);
        }
    }

}
