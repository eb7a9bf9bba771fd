/*
 * For each frame, picks the vertex slot for the drawing time from the cube's buffers, sets up the
 * shader from the draw parameters, and draws through the shared index buffer as one strip.
 */
package com.go.test;

import android.opengl.GLES20;

import com.go.gl.render.DrawCallback;
import com.go.gl.render.DrawParams;
import com.go.gl.render.LayerCache;

import java.nio.FloatBuffer;

/**
 * Draws the cube of a CubeGLView on the GL thread: the vertex buffer of the frame, as a triangle
 * strip through the index buffer, in one colour.
 */
class CubeDrawCallback implements DrawCallback {
	private static final float[] COLOR = { 0.2f, 0.6f, 1f, 1f };

	final CubeGLView cube;

	CubeDrawCallback(CubeGLView cube) {
		this.cube = cube;
	}

	@Override
	public void draw(long drawingTime, DrawParams p) {
		LayerCache shader = p.layerCache;
		// Nothing is drawn unless a layer cache is given and activates.
		if (shader == null || !shader.use()) {
			return;
		}
		FloatBuffer vertices = (FloatBuffer) cube.buffers.getSlotAt(drawingTime);
		shader.setMatrix(p.mvp, 0);
		shader.setColor(COLOR);
		shader.setPositions(vertices, 3);
		// Rewinds the index buffer, since glDrawElements reads from its current position.
		cube.indexBuffer.position(0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, cube.indexCount, GLES20.GL_UNSIGNED_SHORT,
				cube.indexBuffer);
	}
}
