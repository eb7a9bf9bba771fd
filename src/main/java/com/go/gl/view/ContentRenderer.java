/*
 * Renderer for a GLContentView. On surface creation it sets fixed GL state, records the render
 * thread, maximum texture size and config bit counts on the view, calls
 * GlResourceManager.releaseAll and bumps a creation counter. A resize only resets the viewport,
 * and each frame is handed to the view's drawFrame.
 */
package com.go.gl.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.go.gl.render.GlResourceManager;
import com.go.gl.render.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ContentRenderer implements GLSurfaceView.Renderer {

    final GLContentView view;
    
    ContentRenderer(GLContentView v) {
        view = v;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
        // Records the thread these callbacks run on.
        view.renderThreadHash = Thread.currentThread().hashCode();
        GlUtil.clearErrors();
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glDepthFunc(515);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        int i[] = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, i, 0);
        view.maxTextureSize = i[0];
        view.colorBits = view.configChooser == null ? 0 : view.configChooser.getColorBits();
        // With no chooser, depth is reported as 16 bits while color and stencil report 0. Color 0
        // then takes the below-24-bit branch.
        view.depthBits = view.configChooser == null ? 16 : view.configChooser.getDepthBits();
        view.stencilBits = view.configChooser == null ? 0 : view.configChooser.getStencilBits();
        // Dithering is only needed below 24 bit color
        if(view.colorBits >= 24) {
            GLES20.glDisable(3024);
        } else {
            GLES20.glEnable(3024);
        }
        GLES20.glDepthMask(false);
        GLES20.glDisable(2929);
        GLES20.glClearStencil(0);
        GlUtil.clearErrors();
        GlResourceManager.releaseAll();
        view.surfaceCreatedCount++;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int j) {
        // i and j are the new surface width and height, so the viewport covers the whole surface.
        GLES20.glViewport(0, 0, i, j);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        view.drawFrame();
    }
}
