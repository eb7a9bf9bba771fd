/*
 * Wraps a GL program that draws geometry in one uniform color. It is kept as a single shared
 * instance, which init creates and release destroys. initLocations looks up the position attribute
 * and the matrix and color uniforms, and a caller then sets the color, the matrix and a position
 * buffer before issuing a draw call.
 */
package com.go.gl.render;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;

public class ColorShader extends GlProgram {
    final float[] colorValues = new float[4];

    /**
     * Builds the program only on the first call; later calls return at once while an instance is
     * set.
     */
    static void init(Resources r) {
        if (instance == null)
            instance = new ColorShader(r, "color.vert", "color.frag");
    }

    static void release() {
        if (instance != null)
            instance.destroy();
    }

    public static ColorShader getInstance() {
        return instance;
    }

    private static ColorShader instance;

    private ColorShader(Resources r, String vertexShaderLoc, String fragmentShaderLoc) {
        super(r, vertexShaderLoc, fragmentShaderLoc);
    }

    @Override
    protected boolean initLocations() {
        positionLocation = getAttribLocation("aPosition");
        mvpLocation = getUniformLocation("uMVPMatrix");
        colorLocation = getUniformLocation("uColor");
        return true;
    }

    @Override
    protected void enableAttribs() {
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    /**
     * With a count of 1, four floats are read from index 0 as one vec4, so color needs at least
     * four entries.
     */
    public void setColor(float[] color) {
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
    }

    int mvpLocation;
    int positionLocation;
    int colorLocation;

    public void setMatrix(float[] mat, int i) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mat, i);
    }

    /**
     * A stride of 0 means the floats are tightly packed, positionsPerVertex per vertex, read
     * straight from the client buffer.
     */
    public void setPositions(Buffer pos, int positionsPerVertex) {
        GLES20.glVertexAttribPointer(positionLocation, positionsPerVertex, GLES20.GL_FLOAT, false, 0, pos);
    }

    @Override
    public String toString() {
        return "ColorShader";
    }
}
