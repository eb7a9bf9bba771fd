/*
 * Drawable base for GL rendering that can hold a quad of four x,y,z vertices in float buffers.
 * setBounds writes an axis-aligned quad from the bounds with y negated, and setVertices writes an
 * arbitrary parallelogram instead. Two flags decide when setBounds rewrites the quad: after a real
 * bounds change, or after setVertices replaced it. Canvas drawing, alpha and color filter calls do
 * nothing here, except setColorFilter(ColorFilter), which throws.
 */
package com.go.gl.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.go.gl.util.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public abstract class DrawableBase extends Drawable implements Resettable {
	protected int intrinsicWidth = -1;
	protected int intrinsicHeight = -1;
	
	private boolean verticesValid = true;
	private boolean boundsChanged;
	
	protected SlotBuffer vertexBuffers;
	
	/**
	 * Two slots of 12 floats each, one float per coordinate of four corners; without buffering
	 * vertexBuffers stays null and every vertex write is skipped.
	 */
	public DrawableBase(boolean verticesBufferred) {
		if (verticesBufferred) {
			vertexBuffers = new SlotBuffer();
			for (int i = 0; i < 2; ++i) {
				FloatBuffer buffer = BufferUtils.createFloatBuffer(12);
				vertexBuffers.setSlot(i, buffer);
			}
		}
	}
	
	@Override
	public int getIntrinsicWidth() {
		return intrinsicWidth;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return intrinsicHeight;
	}
	
	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Callers must use the int/PorterDuff overload, which subclasses can override.
		throw new UnsupportedOperationException("use setColorFilter(int srcColor, PorterDuff.Mode mode) instead");
	}

	@Override
	public int getOpacity() {
		return 0;
	}
	
	@Override
	public void setColorFilter(int srcColor, PorterDuff.Mode mode) {
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Drawable.setBounds calls onBoundsChange only when the rectangle differs, so repeating
		// the same bounds with valid vertices skips the rewrite.
		if (!verticesValid || boundsChanged) {
			verticesValid = true;
			boundsChanged = false;
			
			//we ignore z-value of vertex, thus it can always be z=0 instead.
			if (vertexBuffers != null) {
				FloatBuffer buffer = (FloatBuffer) vertexBuffers.getCurrent();
				// Bounds (0, 0, 100, 50) give the corners (0,0,0), (0,-50,0), (100,0,0),
				// (100,-50,0).
				buffer.put(left);
				buffer.put(-top);
				buffer.put(0);
				buffer.put(left);
				buffer.put(-bottom);
				buffer.put(0);
				buffer.put(right);
				buffer.put(-top);
				buffer.put(0);
				buffer.put(right);
				buffer.put(-bottom);
				buffer.put(0);
				((Buffer) buffer).position(0);
			}
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		boundsChanged = true;
	}
	
	public void setVertices(float[] points, int p0, int p1, int p2, boolean uvMapping,
			boolean checkVertices) {
		// Passing null drops the custom quad and forces the next setBounds to rebuild it from the
		// bounds, even if they are unchanged.
		if (points == null) {
			verticesValid = true;
			boundsChanged = true;
		} else {
			// Marking the vertices invalid makes the next setBounds overwrite this quad with the
			// bounds rectangle.
			verticesValid = false;
			if (vertexBuffers != null) {
				FloatBuffer buffer = (FloatBuffer) vertexBuffers.getCurrent();
				// Each of p0, p1 and p2 is the offset of an x value followed by y and z; for
				// example p0=(0,0,0), p1=(0,-1,0), p2=(2,0,0) yield a fourth corner (2,-1,0).
				buffer.put(points[p0]);
				buffer.put(points[p0 + 1]);
				buffer.put(points[p0 + 2]);
				buffer.put(points[p1]);
				buffer.put(points[p1 + 1]);
				buffer.put(points[p1 + 2]);
				buffer.put(points[p2]);
				buffer.put(points[p2 + 1]);
				buffer.put(points[p2 + 2]);
				// fourth corner completes the parallelogram spanned by p0, p1 and p2
				buffer.put(points[p1] + points[p2] - points[p0]);
				buffer.put(points[p1 + 1] + points[p2 + 1] - points[p0 + 1]);
				buffer.put(points[p1 + 2] + points[p2 + 2] - points[p0 + 2]);
				((Buffer) buffer).position(0);
			}
		}
	}
	
	public void attachTo(GlCanvas canvas) {
	}
	
	public void release() {
	}
	
	@Override
	public void reset() {
	}
	
	public void register() {
		GlResourceManager.getInstance().register(this);
	}
	
	public void unregister() {
		GlResourceManager.getInstance().unregister(this);
	}
}
