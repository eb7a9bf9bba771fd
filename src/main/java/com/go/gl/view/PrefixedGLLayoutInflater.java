/*
 * Inflater that tries a fixed list of package prefixes for each GL view tag before it falls back
 * to the base lookup.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

class PrefixedGLLayoutInflater extends GLLayoutInflater {
    
    /**
     * These are tried in this order, each passed to createView together with the tag name.
     */
    private static final String viewClassPrefixes[] = {
        "com.go.gl.view.GL", 
        "com.go.gl.widget.GL", 
        "com.go.gl.widget.ext.GL"
    };
    
    PrefixedGLLayoutInflater(Context context) {
        super(context);
    }

    protected PrefixedGLLayoutInflater(GLLayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    protected GLView onCreateGLView(String name, AttributeSet attrs) throws ClassNotFoundException {
        GLView v = null;
        for(String prefix : viewClassPrefixes) {
            // A missing class or a null result moves on to the next prefix. The base
            // onCreateGLView is asked only after all three fail.
            try {
                v = createView(name, prefix, attrs);
                if(v != null) {
                    return v;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return super.onCreateGLView(name, attrs);
    }

    @Override
    public GLLayoutInflater cloneInContext(Context newContext) {
        // A copy for a new context keeps the prefix lookup.
        return new PrefixedGLLayoutInflater(this, newContext);
    }

}
