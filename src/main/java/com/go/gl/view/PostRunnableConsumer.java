/*
 * Processor that posts each Runnable it receives to the view and skips nulls; any other type fails
 * the cast.
 */
package com.go.gl.view;

import com.go.gl.util.Processor;

class PostRunnableConsumer implements Processor {

    final GLContentView view;
    
    PostRunnableConsumer(GLContentView v) {
        view = v;
    }

    @Override
    public void process(Object obj) {
        postRunnable((Runnable)obj);
    }

    public void postRunnable(Runnable r) {
        if(r != null) {
            view.post(r);
        }
    }
}
