/*
 * Chooses and remembers the EGL config a GLSurfaceView renders with. chooseConfig lists every
 * config of the display, runs the passes in order and folds each pass's matches through
 * selectBetter. The match checks chain: matchesStencil calls matchesAlphaDepth, which calls
 * matchesDepth, which ends in isGles2Config, so every accepted config supports ES 2.0. All methods
 * read attributes through one shared scratch array, so overlapping calls on one instance would
 * overwrite each other's results. Sizes come from setSizes, and the getters read the attributes
 * cached when chooseConfig succeeds.
 */
package com.go.gl.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 EGL configuration. It first looks for one with the
 * requested alpha, depth and stencil sizes, then drops the stencil requirement,
 * then the alpha requirement. With an alpha size of 0 only RGB565 configs match
 * the alpha step. Among matches, more depth bits and then more red bits win.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    
    /**
     * Alpha must match exactly while depth and stencil are minimums. If this is never called all
     * three stay 0, which accepts any depth and stencil.
     */
    public void setSizes(int alphaSize, int depthSize, int stencilSize) {
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    /**
     * Writes red, green, blue, alpha, depth and stencil into attribs[0..5] in that order, going
     * through scratch because eglGetConfigAttrib fills an array. The getters below depend on this
     * order, and attribs needs at least six slots.
     */
    static void readAttribs(EGLConfig config, EGL10 egl, EGLDisplay display,
            int[] scratch, int[] attribs) {
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, scratch);
        attribs[0] = scratch[0];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, scratch);
        attribs[1] = scratch[0];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, scratch);
        attribs[2] = scratch[0];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, scratch);
        attribs[3] = scratch[0];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, scratch);
        attribs[4] = scratch[0];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE,
                scratch);
        attribs[5] = scratch[0];
    }
        
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        final int[] scratch = this.scratch;
        // The first call passes a null array, so it only stores the config count in scratch[0].
        // With a count of 0 every pass finds nothing and the exception below is thrown.
        egl.eglGetConfigs(display, null, 0, scratch);
        int count = scratch[0];

        EGLConfig configs[] = new EGLConfig[count];
        egl.eglGetConfigs(display, configs, count, scratch);

        EGLConfig config = null;
        // Find the best match with stencil buffer
        for (int i = 0; i < count; i++) {
            // The first match seeds config, since selectBetter returns the candidate while the
            // current best is null.
            if (matchesStencil(configs[i], egl, display, alphaSize, depthSize, stencilSize)) {
                config = selectBetter(config, configs[i], egl, display);
            }
        }
        
        // Find the best match with alpha depth
        if (config == null) {
            for (int i = 0; i < count; i++) {
                // Example: with alpha 8, depth 16 and stencil 8 requested, a config with alpha 8,
                // depth 24 and stencil 0 fails the first pass but is accepted here.
                if (matchesAlphaDepth(configs[i], egl, display, alphaSize, depthSize)) {
                    config = selectBetter(config, configs[i], egl, display);
                }
            }
        }

        // Find the best match with depth
        if (config == null) {
            // Only the depth minimum and the ES 2.0 check remain, so any alpha and color layout
            // can win here.
            for (int i = 0; i < count; i++) {
                if (matchesDepth(configs[i], egl, display, depthSize)) {
                    config = selectBetter(config, configs[i], egl, display);
                }
            }
        }
        
        // Reached when no ES 2.0 config has enough depth bits, e.g. 24 requested on a display
        // whose configs all have 16.
        if (config == null) {
            throw new IllegalArgumentException("EGLConfig: No EGL config chosen.");
        }
        
        final int[] resolvedAttribs = new int[6];
        readAttribs(config, egl, display, scratch, resolvedAttribs);
        // Until this assignment resolvedAttribs is null and every getter returns 0.
        this.resolvedAttribs = resolvedAttribs;
        
        return config;
    }
        
    private boolean isGles2Config(EGLConfig config, EGL10 egl, EGLDisplay display) {
        final int[] scratch = this.scratch;
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_RENDERABLE_TYPE, scratch);
        // Tests the ES 2.0 bit of the renderable-type mask, so ES 1.x-only configs fail every
        // pass.
        return (scratch[0] & 4 /* EGL_OPENGL_ES2_BIT */) != 0;
    }

    private boolean matchesStencil(EGLConfig config, EGL10 egl, EGLDisplay display,
            int alphaSize, int depthSize, int stencilSize) {
        final int[] scratch = this.scratch;
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, scratch);
        // A stencil request of 8 accepts 8 or more bits; the alpha, color and depth checks then
        // decide.
        return scratch[0] >= stencilSize ? matchesAlphaDepth(config, egl, display, alphaSize, depthSize) : false;
    }

    private boolean matchesAlphaDepth(EGLConfig config, EGL10 egl, EGLDisplay display, int alphaSize, int depthSize) {
        final int[] scratch = this.scratch;
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, scratch);
        int a = scratch[0];
        // With 8 requested, a config with 0 alpha bits is rejected, and the reverse also holds.
        if (a != alphaSize) {
            return false;
        }

        // Example: with alpha 0 requested, an 8-8-8 config without alpha fails both earlier passes
        // and can only win in the depth-only pass.
        if (alphaSize == 0) {
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, scratch);
            int r = scratch[0];
            if (r != 5) {
                return false;
            }

            egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, scratch);
            int g = scratch[0];
            if (g != 6) {
                return false;
            }

            egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, scratch);
            int b = scratch[0];
            if (b != 5) {
                return false;
            }
        }

        return matchesDepth(config, egl, display, depthSize);
    }

    private boolean matchesDepth(EGLConfig config, EGL10 egl, EGLDisplay display, int depthSize) {
        final int[] scratch = this.scratch;
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, scratch);
        int d = scratch[0];
        if (d >= depthSize) {
            return isGles2Config(config, egl, display);
        } else {
            return false;
        }
    }

    private EGLConfig selectBetter(EGLConfig l, EGLConfig r, EGL10 egl,
            EGLDisplay display) {
        // A null l means no match has been kept yet, so r is returned unchanged.
        if (l != null) {
            final int[] scratch = this.scratch;
            egl.eglGetConfigAttrib(display, l, EGL10.EGL_DEPTH_SIZE, scratch);
            int lDepth = scratch[0];
            egl.eglGetConfigAttrib(display, r, EGL10.EGL_DEPTH_SIZE, scratch);
            int rDepth = scratch[0];
            // Example: a config with 24 depth bits replaces one with 16, even if its color bits
            // are fewer.
            if (lDepth > rDepth) {
                return l;
            } else if (lDepth < rDepth) {
                return r;
            }

            egl.eglGetConfigAttrib(display, l, EGL10.EGL_RED_SIZE, scratch);
            int lisBetterRed = scratch[0];
            egl.eglGetConfigAttrib(display, r, EGL10.EGL_RED_SIZE, scratch);
            int risBetterRed = scratch[0];
            if (lisBetterRed > risBetterRed) {
                return l;
            } else if (lisBetterRed < risBetterRed) {
                return r;
            }
            // On a tie the config chosen first is kept
            return l;
        }

        return r;
    }
    
    /**
     * Example: an 8-8-8-8 config gives 32 and a 5-6-5 config with no alpha gives 16.
     */
    public int getColorBits() {
        final int[] attribs = resolvedAttribs;
        return attribs != null ? attribs[0] + attribs[1] + attribs[2] + attribs[3] : 0;
    }

    public int getDepthBits() {
        final int[] attribs = resolvedAttribs;
        return attribs == null ? 0 : attribs[4];
    }
    
    /**
     * Like getDepthBits, this returns 0 until a config has been chosen.
     */
    public int getStencilBits() {
        final int[] attribs = resolvedAttribs;
        return attribs == null ? 0 : attribs[5];
    }

    private int alphaSize;
    private int depthSize;
    private int stencilSize;
    private int[] resolvedAttribs;
    /**
     * One-slot output buffer for eglGetConfigAttrib, reused by every method of the instance.
     */
    private int[] scratch = new int[1];
}
