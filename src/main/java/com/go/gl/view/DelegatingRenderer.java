/*
 * Forwards each renderer callback unchanged to a delegate that setRenderer can replace, so the
 * same object can stay attached while the renderer behind it changes.
 */
package com.go.gl.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DelegatingRenderer implements GLSurfaceView.Renderer {
    
    /**
     * While this is null, every forwarded callback throws NullPointerException.
     */
    GLSurfaceView.Renderer delegate;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        delegate.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        delegate.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        delegate.onDrawFrame(gl);
    }
    
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        delegate = renderer;
    }
}
