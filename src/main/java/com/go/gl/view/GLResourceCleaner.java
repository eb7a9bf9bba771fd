/*
 * Processor that calls cleanup on each Cleanable it receives and skips nulls; any other type fails
 * the cast.
 */
package com.go.gl.view;

import com.go.gl.Cleanable;
import com.go.gl.util.Processor;

class GLResourceCleaner implements Processor {

    @Override
    public void process(Object obj) {
        releaseResource((Cleanable)obj);
    }

    public void releaseResource(Cleanable r) {
        if(r != null) {
            r.cleanup();
        }
    }
}
