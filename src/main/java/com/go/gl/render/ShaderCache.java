/*
 * Keeps a static table of textured-quad programs indexed by key, built by init and deleted by
 * release. Keys 2 and 16 use the plain texture shader; every other key uses the filter shader and
 * passes the key to uMode. A drawer gets a program with get, calls use, which also sets uMode, and
 * then sets the matrix, alpha, colour and both vertex arrays.
 */
package com.go.gl.render;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The programs that draw textured quads, one per key: 2 draws a texture as it is, 16 draws it with
 * an alpha below 1, and any other key is the ordinal of the PorterDuff.Mode that blends the colour
 * filter (source) onto the texture (destination).
 */
public class ShaderCache extends GlProgram {
    private static final int KEY_OPAQUE = 2;
    private static final int KEY_TRANSLUCENT = 16;
    /**
     * One slot for each PorterDuff.Mode, so every valid key is an index into this array.
     */
    private static final ShaderCache[] cache = new ShaderCache[PorterDuff.Mode.values().length];

    /** PorterDuff.Mode ordinal of the filter, -1 for none. */
    private final int mode;

    int positionLocation;
    int texCoordLocation;
    int mvpLocation;
    int alphaLocation;
    int colorLocation;
    int modeLocation;

    public ShaderCache(Resources r, String vertexShaderLoc, String fragmentShaderLoc) {
        // Made through this public constructor, a program has no filter mode and never sets uMode.
        this(r, vertexShaderLoc, fragmentShaderLoc, -1);
    }

    private ShaderCache(Resources r, String vertexShaderLoc, String fragmentShaderLoc, int mode) {
        super(r, vertexShaderLoc, fragmentShaderLoc);
        this.mode = mode;
    }

    static void init(Resources r) {
        for (int key = 0; key < cache.length; key++) {
            // Existing entries are kept, so calling init again creates only the missing programs.
            if (cache[key] == null) {
                cache[key] = key == KEY_OPAQUE || key == KEY_TRANSLUCENT
                        ? new ShaderCache(r, "texture.vert", "texture.frag")
                        : new ShaderCache(r, "texture.vert", "texture_filter.frag", key);
            }
        }
    }

    static void release() {
        for (int key = 0; key < cache.length; key++) {
            if (cache[key] != null) {
                cache[key].destroy();
                cache[key] = null;
            }
        }
    }

    /**
     * Null before init(), or for a key outside the PorterDuff modes.
     */
    public static ShaderCache get(int key) {
        // A negative key or one past the last mode gives null instead of an array error.
        return key >= 0 && key < cache.length ? cache[key] : null;
    }

    @Override
    protected boolean initLocations() {
        positionLocation = getAttribLocation("aPosition");
        texCoordLocation = getAttribLocation("aTexCoord");
        mvpLocation = getUniformLocation("uMVPMatrix");
        alphaLocation = getUniformLocation("uAlpha");
        colorLocation = getUniformLocation("uColor");
        // The unfiltered shader is never asked for uMode; -1 also makes enableAttribs skip setting
        // it.
        modeLocation = mode < 0 ? -1 : getUniformLocation("uMode");
        return true;
    }

    @Override
    protected void enableAttribs() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        if (modeLocation >= 0) {
            // uMode is set here because a uniform can only be set on the current program, which
            // use has just selected.
            GLES20.glUniform1i(modeLocation, mode);
        }
    }

    public void setAlpha(float alpha) {
        // Sets the float uniform uAlpha on the current program.
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    /**
     * The premultiplied filter colour.
     */
    public void setColor(float[] color) {
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
    }

    public void setMatrix(float[] matrix, int offset) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, offset);
    }

    public void setPositions(FloatBuffer positions, int componentsPerVertex) {
        // A stride of 0 means the float data is tightly packed.
        GLES20.glVertexAttribPointer(positionLocation, componentsPerVertex, GLES20.GL_FLOAT, false, 0,
                positions);
    }

    public void setTexCoords(FloatBuffer texCoords, int componentsPerVertex) {
        GLES20.glVertexAttribPointer(texCoordLocation, componentsPerVertex, GLES20.GL_FLOAT, false, 0,
                texCoords);
    }

    @Override
    public String toString() {
        // Build's log messages print this, so compile and link errors show the mode key.
        return "ShaderCache#" + mode;
    }
}
