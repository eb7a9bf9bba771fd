package com.go.gl.view;

import com.go.gl.util.ObjectProcessor;

class WrapperRecycler implements ObjectProcessor {

    @Override
    public void process(Object obj) {
        // Any object that is not a GLViewWrapper throws ClassCastException here. Null is ignored.
        recycle((GLViewWrapper)obj);
    }

    public void recycle(GLViewWrapper w) {
        if(w != null) {
            GLViewWrapper.access$200(w);
        }
    }
}
