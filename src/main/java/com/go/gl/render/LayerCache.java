/*
 * Keeps one static program for single-colour geometry. init creates it lazily, without compiling,
 * and release deletes it and drops it. A drawer calls use, then setMatrix, setColor and
 * setPositions, and then issues its own draw call.
 */
package com.go.gl.render;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * The program for plain geometry in one colour (3D models drawn by their own callbacks): the
 * current one is built by init() when the GL surface is created and dropped by release().
 */
public class LayerCache extends GlProgram {
    /**
     * Created by init and set back to null by release, so getCurrent is null between a release and
     * the next init.
     */
    private static LayerCache current;

    int positionLocation;
    int mvpLocation;
    int colorLocation;

    private LayerCache(Resources r, String vertexShaderLoc, String fragmentShaderLoc) {
        super(r, vertexShaderLoc, fragmentShaderLoc);
    }

    static void init(Resources r) {
        // A second init keeps the existing instance along with any program it has built.
        if (current == null) {
            current = new LayerCache(r, "color.vert", "color.frag");
        }
    }

    static void release() {
        if (current != null) {
            current.destroy();
            current = null;
        }
    }

    /**
     * Null until init() has run.
     */
    public static LayerCache getCurrent() {
        return current;
    }

    @Override
    protected boolean initLocations() {
        positionLocation = getAttribLocation("aPosition");
        mvpLocation = getUniformLocation("uMVPMatrix");
        colorLocation = getUniformLocation("uColor");
        // Returns true whatever locations were found, so build never fails at this step.
        return true;
    }

    @Override
    protected void enableAttribs() {
        // Called by use on every selection, so the position array is always enabled while this
        // program is current.
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    public void setColor(float[] color) {
        // Reads four floats from index 0 of color.
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
    }

    public void setMatrix(float[] matrix, int offset) {
        // Reads 16 floats starting at offset, untransposed, as GLES20 requires.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, offset);
    }

    public void setPositions(Buffer positions, int componentsPerVertex) {
        // A stride of 0 means the vertices are tightly packed floats taken from the client buffer.
        GLES20.glVertexAttribPointer(positionLocation, componentsPerVertex, GLES20.GL_FLOAT, false, 0,
                positions);
    }
}
