/*
 * Deletes GL buffer objects by name when GlResourceManager drains its buffer delete queue,
 * skipping null and 0 and reusing the manager's one-slot idScratch array for each call.
 */
package com.go.gl.render;

import android.opengl.GLES20;

import com.go.gl.util.Processor;

class BufferDeleter implements Processor {
    final GlResourceManager owner;

    BufferDeleter(GlResourceManager owner) {
        this.owner = owner;
    }

    @Override
    public void process(Object item) {
        deleteBuffer((Integer) item);
    }

    public void deleteBuffer(Integer buffer) {
        if (buffer != null && buffer != 0) {
            owner.idScratch[0] = buffer;
            GLES20.glDeleteBuffers(1, owner.idScratch, 0);
        }
    }
}
