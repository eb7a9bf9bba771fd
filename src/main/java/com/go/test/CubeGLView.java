/*
 * Test view that draws a spinning cube on the GL canvas. initBuffers builds a fixed index buffer
 * and a two-slot vertex buffer. onLayout fills the current slot with the eight corners of a cube
 * whose half-edge is a quarter of the view's shorter side. onDraw centres and rotates the canvas,
 * copies the matrix into DrawParams and records drawCallback with those params. computeScroll
 * advances the three angles, and onDraw invalidates after each frame, so the cube keeps turning.
 */
package com.go.test;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.render.DrawCallback;
import com.go.gl.render.DrawParams;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.LayerCache;
import com.go.gl.render.SlotBuffer;
import com.go.gl.util.BufferUtils;
import com.go.gl.view.GLView;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * View show a 3D cube.
 * 
 */
public class CubeGLView extends GLView {

	FloatBuffer vertexBuffer;
	ShortBuffer indexBuffer;
	SlotBuffer buffers;
	int indexCount;

	private float rotationX;
	private float rotationY;
	private float rotationZ;
	
	/**
	 * The same callback instance is recorded for every frame.
	 */
	private final DrawCallback drawCallback = new CubeDrawCallback(this);

	public CubeGLView(Context context) {
		super(context);
		initBuffers();
	}

	public CubeGLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CubeGLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBuffers();
	}

	private void initBuffers() {
		// Eight corners of a unit cube, three floats each, listed in the same corner order that
		// onLayout uses for the sized cube.
		float vertices[] = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0,
				1, 0, 1, 1, 1, 1, 1 };
		vertexBuffer = BufferUtils.createFloatBuffer(vertices);

		// Eighteen indices into the eight corners; indices[0] keeps its default value of 0.
		short indices[] = new short[18];
		indices[1] = 4;
		indices[2] = 2;
		indices[3] = 6;
		indices[4] = 3;
		indices[5] = 7;
		indices[6] = 1;
		indices[7] = 5;
		indices[8] = 5;
		indices[9] = 7;
		indices[10] = 7;
		indices[11] = 6;
		indices[12] = 5;
		indices[13] = 4;
		indices[14] = 1;
		indices[15] = 0;
		indices[16] = 3;
		indices[17] = 2;
		indexCount = indices.length;
		indexBuffer = BufferUtils.createShortBuffer(indices);

		buffers = new SlotBuffer();
		// 3 * 8 matches the 24 floats, eight corners of x, y and z, that onLayout writes into a
		// slot.
		buffers.setSlot(0, BufferUtils.allocateBuffer(3 * 8));
		buffers.setSlot(1, BufferUtils.allocateBuffer(3 * 8));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: a 400x600 view gives a scale of 100, so the corners run from -100 to 100 on
		// each axis, centred on the origin that onDraw moves to the view's centre.
		float scale = Math.min(getWidth(), getHeight());
		scale *= 0.25f;

		float x1 = -scale;
		float y1 = -scale;
		float z1 = -scale;
		float x2 = scale;
		float y2 = scale;
		float z2 = scale;

		float[] vertices = new float[] { x1, y1, z1, x2, y1, z1, x1, y2, z1,
				x2, y2, z1, x1, y1, z2, x2, y1, z2, x1, y2, z2, x2, y2, z2, };
		FloatBuffer buffer = (FloatBuffer) buffers.getCurrent();
		// Only the current slot is filled. The relative put advances the position, so position(0)
		// rewinds it for whoever reads the corners.
		buffer.put(vertices);
		buffer.position(0);
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		LayerCache layerCache = LayerCache.getCurrent();
		// Without a current layer cache nothing is drawn and no redraw is requested, so the spin
		// stops until something else invalidates the view.
		if (layerCache == null) {
			return;
		}

		// Depth testing is on only while the cube is recorded, so its faces occlude by depth, and
		// it is switched off again for later drawing.
		canvas.setDepthTest(true);

		// getWidth()/2 is integer division before the conversion to float, so a 401-pixel width
		// gives a centre of 200.
		float cx = getWidth() / 2;
		float cy = getHeight() / 2;

		canvas.translateFlipY(cx, cy);
		canvas.rotateEuler(rotationX, rotationY, rotationZ);

		DrawParams params = DrawParams.obtain();
		params.layerCache = layerCache;
		// Copies the current translated and rotated matrix into params, so the recorded command
		// uses this frame's transform.
		canvas.writeMvpTo(params);
		
		canvas.recordCommand(drawCallback, params);

		canvas.setDepthTest(false);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each call adds fixed steps rather than amounts based on elapsed time, so the spin speed
		// follows the frame rate.
		rotationX += 0.5f;
		rotationY += 0.2f;
		rotationZ += 0.3f;
	}

}
