/*
 * Processor that detaches each GLViewWrapper from its container and skips nulls; any other type
 * fails the cast.
 */
package com.go.gl.view;

import com.go.gl.util.Processor;

class WrapperRecycler implements Processor {

    @Override
    public void process(Object obj) {
        recycle((GLViewWrapper)obj);
    }

    public void recycle(GLViewWrapper w) {
        if(w != null) {
            w.detachContainer();
        }
    }
}
