package com.go.gl.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.Matrix;
import android.os.Environment;

import com.go.gl.animation.AnimationTransform;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * GlCanvas records drawing state changes and drawing commands into {@link DrawNode}s for later
 * OpenGL ES 2.0 playback. It keeps a save/restore stack of model-view matrices and clip
 * rectangles, together with the camera, projection and viewport state.
 */
public final class GlCanvas {

	public static String defaultPath = null;

    /**
	 * The temp matrix.
	 */
	private final static float[] tempMatrix = new float[16];

	/**
	 * The shared StringBuilder.
	 */
	private static final StringBuilder sharedBuilder = new StringBuilder(128);
	
	/**
	 * Factor 0.5 / tan(45 / 2 degrees), used with the surface height to place the near plane.
	 */
	private static final double focalFactor = 0.5 / Math.tan(Math.toRadians(45.0) * 0.5);
    	
	/**
	 * The string builder of this instance. It is the shared builder until
	 * {@link #resetBuilder()} gives this instance its own.
	 */
	private StringBuilder builder = sharedBuilder;
	
	/**
	 * Scratch rectangle used by {@link #clipToCoords(float, float, float, float)} and
	 * {@link #clipToIntRect(Rect)}.
	 */
	private final RectF scratchRect = new RectF();
	
	/**
	 * Receives the mapped rectangle during clip calculations.
	 */
	private final RectF clipRect = new RectF();

	/**
	 * The model-view matrix stack, (maxDepth + 1) slots of 16 floats.
	 */
	final float[] matrixStack;

    /**
     * Camera transform (world to camera space).
     */
    final float[] viewMatrix;

    /**
     * The projection matrix - moves from camera space to clip space.
     */
    final float[] projectionMatrix;

    /**
     * projectionMatrix * viewMatrix.
     */
    final float[] viewProjection;

    /**
     * Temp matrix.
     */
    final float[] tempMatrix2;

	/**
	 * This is the maximum matrix stack depth.
	 */
	int maxDepth;
	
	/**
	 * One clip rectangle per save level, in view coordinates. The active one is at
	 * {@link #stackDepth}.
	 */
	private final RectF[] clipStack;

	/**
	 * X offset.
	 */
	float offsetX;

	/**
	 * Y offset.
	 */
	float offsetY;

    // Viewport state

    /**
     * The viewport as [x, y, width, height].
     */
    final int[] viewport;

    /**
     * The viewport as [halfWidth, centerX, halfHeight, centerY].
     */
    final float[] viewBounds;

    /**
     * Coefficients derived from the viewport and the projection matrix that map viewport
     * pixels back through the projection: [x scale, x offset, y scale, y offset].
     */
    final float[] ndcTransform;

    /**
     * Frustum parameters as [left, right, bottom, top, near, far], set via
     * {@link #setFrustum(float, float, float, float, float, float)}.
     */
    final float[] frustumParams;

    /**
     * Camera position without view offset, derived from the frustum: x, y and the
     * eye distance z.
     */
    final float[] originOffset;

    /**
     * Camera position computed from the current view offset:
     * cameraPosition[0] = originOffset[0] - offsetX;
     * cameraPosition[1] = originOffset[1] + offsetY;
     * cameraPosition[2] = originOffset[2].
     */
    final float[] cameraPosition;

	/**
	 * A scratch matrix used for simple geometric modifications.
	 */
	private final float[] rotationMatrix;

	/**
	 * Scratch 4-component vectors.
	 */
	private final float[] tempVecA, tempVecB;

	/**
	 * The index of the current slot in the matrix stack.
	 */
	private int stackOffset;

	/**
	 * The number of matrices saved on the matrix stack.
	 */
	private int stackDepth;
	
	/**
	 * Offset (0 or 16) of the current matrix relative to {@link #stackOffset}. Matrix
	 * multiplications write into the other half and flip this value.
	 */
	private int bufferSide;

	/**
	 * Records the scissor rectangle set by clipping.
	 */
	private final DrawCallback scissorCommand = new ScissorCommand(this);
	
	/**
	 * A set of flags used for the modification states.
	 * <ul>
	 * 	<li>0x0001 Depth mask
	 * 	<li>0x0004 Depth test
	 * 	<li>0x0008 Cull face
     *  <li>0x0010 Scissor test
	 * </ul>
	 */
	private int stateFlags; 

	/**
	 * The master alpha value, 0 to 255.
	 */
	int alpha = 255;

    /**
     * Used for the full-view clip test and the scissor Y flip. It is set only by setViewSize and
     * is independent of the viewport set by setViewport.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * A reference to the node that is actively recording information.
     */
    DrawNode currentNode;
    
    /**
     * The drawing filter.
     */
    DrawFilter drawFilter;

    
    /**
	 * Allocate a GlCanvas. Stack depth is the maximum number of saves that this
	 * may have outstanding.
	 *
	 * @param stackDepth maximum push/pops outstanding.
	 */
	public GlCanvas(int stackDepth) {
		// The matrix stack has one slot more than maxDepth. Multiplications on the top level write
		// their result into the slot above it, so that level needs scratch room.
		this.maxDepth = stackDepth;
        matrixStack = new float[(this.maxDepth + 1) * 16];
        // stackOffset and bufferSide are still 0 here, so this sets slot 0.
        loadIdentity();

        viewMatrix = new float[16];
        Matrix.setIdentityM(viewMatrix, 0);

        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);

        viewProjection = new float[16];
        Matrix.setIdentityM(viewProjection, 0);

        tempMatrix2 = new float[16];
        Matrix.setIdentityM(tempMatrix2, 0);

        // One clip rectangle per level, sized by the same depth as the matrix stack.
        clipStack = new RectF[stackDepth + 1];
        for (int i = 0; i <= stackDepth; ++i) {
            clipStack[i] = new RectF();
        }

        viewport = new int[4];
        viewBounds = new float[4];
        ndcTransform = new float[4];
        frustumParams = new float[6];
        originOffset = new float[3];
        cameraPosition = new float[3];
        rotationMatrix = new float[16];
        tempVecA = new float[4];
        tempVecB = new float[4];
        recordingCanvas = new RecordingCanvas(this);

        bitmapCache = new HashMap();
        patchCache = new HashMap();
        colorCache = new HashMap();
    }


    /**
     * Gives this instance its own StringBuilder if it still uses the shared one.
     */
    public void resetBuilder() {
        // sharedBuilder is static, so every canvas writes into the same builder until it gets its
        // own here. Calling this twice keeps the first private builder.
        if (this.builder == sharedBuilder) {
            this.builder = new StringBuilder(128);
        }
    }

    /**
	 * Set the size of this layer. This should be the width and height in pixels
     * of the containing surface.
	 * 
	 * @param width
	 *            The pixel width of this Canvas.
	 * @param height
	 *            The pixel height of this Canvas.
	 */
	public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Updates both the viewport and the perspective projection in one call.
     *
     * @param width surface width in pixels
     * @param height surface height in pixels
     */
    public void setSurfaceSize(int width, int height) {
        // Clamped so the aspect ratio below never divides by zero.
        if (height < 1) height = 1;
        // The viewport must be set before the frustum, because setFrustum derives the eye distance
        // from viewport[3].
        setViewport(0, 0, width, height);
        // Puts the near plane just in front of the eye distance setFrustum will derive. For
        // example, height 800 gives 800 * 1.2071 / 2 - 1 ≈ 481.8, so far ≈ 8481.8. The near plane
        // is never below 1.
        float near = Math.max(1f, (float) (height * focalFactor) / 2 - 1);
        setPerspective(45f, (float) width / (float) height, near, near + 8000.0f);
    }

    /**
     * Sets the viewport origin and dimensions.
     *
     * @param x left edge in pixels
     * @param y bottom edge in pixels
     * @param width width in pixels
     * @param height height in pixels
     */
    public void setViewport(int x, int y, int width, int height) {
        // Keeps 1 / viewport[3] in updateNdcTransform finite.
        if (height < 1) height = 1;
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
        updateViewBounds();
        updateNdcTransform();
    }

    /**
     * Gets the viewport width in pixels.
     */
    public int getWidth() {
        return viewport[2];
    }

    /**
     * Gets the viewport height in pixels.
     */
    public int getHeight() {
        return viewport[3];
    }

    /**
     * Sets the perspective frustum. Wraps {@link Matrix#frustumM(float[], int, float, float,
     * float, float, float, float)} and updates viewProjection.
     *
     * @param left
     * @param right
     * @param bottom
     * @param top
     * @param near
     * @param far
     */
    public void setFrustum(float left, float right, float bottom, float top, float near,
            float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
        Matrix.multiplyMM(viewProjection, 0, projectionMatrix, 0, viewMatrix, 0);

        // Store frustum parameters and compute the camera origin from them
        frustumParams[0] = left;
        frustumParams[1] = right;
        frustumParams[2] = bottom;
        frustumParams[3] = top;
        frustumParams[4] = near;
        frustumParams[5] = far;

        // This is the eye distance at which the viewport height exactly fills the frustum. For a
        // symmetric frustum it reduces to height * 0.5 / tan(fovy / 2), and the origin becomes
        // (width / 2, -height / 2, sx). For example, 480x800 at 45 degrees gives (240, -400,
        // ≈965.7).
        float sx = viewport[3] * frustumParams[4] * 0.5f / frustumParams[3];
        originOffset[0] = -sx * frustumParams[0] / frustumParams[4];
        originOffset[1] = -sx * frustumParams[3] / frustumParams[4];
        originOffset[2] = sx;

        // viewMatrix and cameraPosition keep their old values here. They pick up the new
        // originOffset only on the next setViewOffset call.
        updateViewBounds();
        updateNdcTransform();
    }

    /**
     * Sets a symmetric perspective frustum from a vertical field of view.
     *
     * @param fovy
     *            vertical field of view in degrees.
     * @param aspect
     *            aspect ratio for width / height.
     * @param near
     *            near clip distance
     * @param far
     *            far clip distance
     */
    public void setPerspective(float fovy, float aspect, float near, float far) {
        // Half-height of the near plane from fovy, then apply aspect
        float halfHeight = near * (float) Math.tan(fovy * (Math.PI / 360.0));
        // fovy * PI / 360 is half the angle in radians. For example, 45 degrees gives tan(0.3927)
        // ≈ 0.4142.
        setFrustum(-halfHeight * aspect, halfHeight * aspect, -halfHeight, halfHeight, near, far);
    }

    /**
     * Precomputes the half size and center of the viewport.
     */
    private void updateViewBounds() {
        // For example, viewport (0, 0, 480, 800) gives [240, 240, 400, 400].
        viewBounds[0] = viewport[2] * 0.5f;
        viewBounds[1] = viewBounds[0] + viewport[0];
        viewBounds[2] = viewport[3] * 0.5f;
        viewBounds[3] = viewBounds[2] + viewport[1];
    }

    /**
     * Precomputes the coefficients in {@link #ndcTransform} from the viewport and the
     * projection matrix.
     */
    private void updateNdcTransform() {
        // With these coefficients, scale * pixel + offset gives the slope x / -z (or y / -z) in
        // camera space of the ray through that pixel. Pixel y counts up from the viewport bottom.
        float invWidth = 1.0f / viewport[2];
        float pm0 = 1.0f / projectionMatrix[0];
        float invHeight = 1.0f / viewport[3];
        float pm5 = 1.0f / projectionMatrix[5];
        // x coefficients
        ndcTransform[0] = invWidth * 2f * pm0;
        ndcTransform[1] = (projectionMatrix[8] - projectionMatrix[12]
                - invWidth * (viewport[0] * 2) - 1f) * pm0;
        // y coefficients
        ndcTransform[2] = invHeight * 2f * pm5;
        ndcTransform[3] = (projectionMatrix[9] - projectionMatrix[13]
                - invHeight * (viewport[1] * 2) - 1f) * pm5;
    }

    /**
     * Returns near clip distance from frustum parameters (frustumParams[4]).
     */
    public float getNear() {
        return frustumParams[4];
    }

    /**
     * Sets the view offset and recomputes the camera position and the view matrix.
     *
     * @param x horizontal offset in pixels
     * @param y vertical offset in pixels
     */
    public void setViewOffset(float x, float y) {
        offsetX = x;
        offsetY = y;

        // A positive offset moves the camera left and up, so content appears shifted right and
        // down on the screen.
        cameraPosition[0] = originOffset[0] - x;
        cameraPosition[1] = originOffset[1] + y;
        cameraPosition[2] = originOffset[2];

        // view = translate(-cameraPosition)
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, -cameraPosition[0], -cameraPosition[1], -cameraPosition[2]);

        // This must follow every change of viewMatrix or projectionMatrix, because writeMvpTo
        // reads only viewProjection.
        Matrix.multiplyMM(viewProjection, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * Returns the perspective scale factor eyeZ / (eyeZ - z) for a given z in canvas
     * coordinates.
     *
     * @param z the canvas-space z coordinate
     * @return perspective scale factor
     */
    public float depthScale(float z) {
        // z = 0 gives 1. z equal to eyeZ divides by zero. For example, eyeZ 965.7 and z 100 give
        // ≈1.1155.
        float eyeZ = cameraPosition[2];
        return eyeZ / (eyeZ - z);
    }

    /**
     * Inverse of {@link #depthScale(float)}: returns eyeZ - eyeZ / sz.
     *
     * @param sz the depth scale factor (from {@link #depthScale(float)})
     * @return z in canvas space
     */
    public float inverseDepthScale(float sz) {
        float eyeZ = cameraPosition[2];
        // sz = 1 gives 0. sz = 0 divides by zero.
        return eyeZ - eyeZ / sz;
    }

    /**
     * Returns the eye/camera Z position in canvas space.
     */
    public float getEyeZ() {
        return cameraPosition[2];
    }

    /**
     * Copies the current camera position into the provided float array.
     * @param outPosition3 float[3] to receive {x, y, z}
     */
    public void getEyePosition(float[] outPosition3) {
        outPosition3[0] = cameraPosition[0];
        outPosition3[1] = cameraPosition[1];
        outPosition3[2] = cameraPosition[2];
    }

    /**
     * Computes viewProjection * modelview and writes it into the given DrawParams.
     */
    public void writeMvpTo(DrawParams params) {
        // stackOffset + bufferSide always addresses the active model-view matrix.
        Matrix.multiplyMM(params.mvp, 0, viewProjection, 0, matrixStack, stackOffset + bufferSide);
    }

    /**
     * Computes viewMatrix * modelview into the given AnimationTransform's matrix.
     */
    public void writeMatrixTo(AnimationTransform transform) {
        Matrix.multiplyMM(transform.getMatrix(), 0, viewMatrix, 0, matrixStack, stackOffset + bufferSide);
    }

    /**
     * Projects a canvas space point at the given z onto the plane z=0, scaling x,y
     * about the camera. At z=0, scale=1 (identity).
     */
    public void projectPoint(float canvasX, float canvasY, float canvasZ, float[] outPoint2) {
        // This uses the same scale as depthScale, applied about the camera x and y.
        float sz = cameraPosition[2] / (cameraPosition[2] - canvasZ);
        outPoint2[0] = (canvasX - cameraPosition[0]) * sz + cameraPosition[0];
        outPoint2[1] = cameraPosition[1] + (canvasY - cameraPosition[1]) * sz;
    }

    /**
     * Inverse of projectPoint: maps a point on the plane z=0 back to the given z,
     * scaling x,y about the camera.
     */
    public void unprojectPoint(float perspX, float perspY, float perspZ, float[] outPoint2) {
        float sz = (cameraPosition[2] - perspZ) / cameraPosition[2];
        outPoint2[0] = (perspX - cameraPosition[0]) * sz + cameraPosition[0];
        outPoint2[1] = cameraPosition[1] + (perspY - cameraPosition[1]) * sz;
    }


	/**
	 * Saves the current matrix and clip. Returns the save count before this call.
	 */
	public int save() {
		// At most maxDepth - 1 saves can be outstanding, which leaves the slot above the top level
		// free as multiply scratch.
		if ((this.stackDepth + 1) >= maxDepth)
			throw new RuntimeException("stack overflow.");
		
		// The matrix is copied into the other half. If bufferSide was 0, this duplicates it into
		// the next slot. If it was 16, the matrix already sits in the next slot, and the copy
		// moves it to the base slot. Either way both slots end up holding it at offset 0, which
		// restore relies on.
		System.arraycopy(this.matrixStack, this.stackOffset + this.bufferSide,
				         this.matrixStack, this.stackOffset + 16 - this.bufferSide, 16);
		
		this.stackOffset += 16;
		this.bufferSide = 0;

        // Carry the current clip over to the new level.
        this.clipStack[stackDepth + 1].set(this.clipStack[stackDepth]);

		// The returned count is the value to pass to restoreToCount.
		return this.stackDepth++;
	}

	/**
	 * Restores the matrix and clip of the previous save.
	 */
	public void restore() {
		if (this.stackDepth <= 0)
			throw new RuntimeException("stack underflow.");
		
		// save left this level's matrix at offset 0, so bufferSide resets to 0. The clip is
		// compared while stackDepth still names the level being left.
		this.stackOffset -= 16;
		this.bufferSide = 0;

        // Restore the previous clip to active
        applyRestoredClip(stackDepth, stackDepth - 1);
        stackDepth--;
	}

	/**
	 * Restores the matrix and clip to the given save count.
	 */
	public void restoreToCount(int stackDepth) {
		// The parameter shadows the field. It must be strictly below the current count, so an
		// equal count throws rather than doing nothing.
		if (stackDepth < 0)
			throw new RuntimeException("stack underflow.");
		
		if (stackDepth >= this.stackDepth)
			throw new RuntimeException("saveCount " + stackDepth + " is not less than current count.");
		
		// Only the target clip matters, so intermediate levels are skipped in the comparison.
		this.stackOffset = stackDepth * 16;
		this.bufferSide = 0;

        // Restore the previous clip to active
        applyRestoredClip(this.stackDepth, stackDepth);
        this.stackDepth = stackDepth;
	}
	
	/**
	 * Sets the active model-view matrix to identity.
	 */
	public void loadIdentity() {
		Matrix.setIdentityM(this.matrixStack, this.stackOffset + this.bufferSide);
	}	

	/**
	* Sets the active modelview matrix from an externally-provided float array.
     * The offset parameter gives the start position in the provided matrix,
     * starting with zero. All 16 digits after the offset will be read.
	 */
	public void setMatrix(float[] data, int offset) {
		// Requires data.length >= offset + 16, otherwise arraycopy throws.
		System.arraycopy(data, offset, this.matrixStack, this.stackOffset + this.bufferSide, 16);
	}

	/**
	* Gets the active modelview matrix. The offset parameter gives the start
     * position in the destination matrix, starting with zero. All 16 digits
     * after the offset will be overwrittten.
	 */
	public void getMatrix(float[] destination, int offset) {
		System.arraycopy(this.matrixStack, this.stackOffset + this.bufferSide, destination, offset, 16);
	}

	/**
	 * Multiplies the active model-view matrix by the given 2D matrix.
	 */
	public void concatMatrix(android.graphics.Matrix matrix) {
        matrixToGl(matrix, this.rotationMatrix, 0);
        multiplyBy(this.rotationMatrix, 0);
	}

	/**
	* Wraps the multiplyMM call.
	*
	*/
	public void multiplyBy(float[] source, int offset) {
		// multiplyMM must not write over its own inputs, so the result goes to the other half and
		// bufferSide flips to it.
		Matrix.multiplyMM(this.matrixStack, this.stackOffset + 16 - this.bufferSide, // result
				this.matrixStack, this.stackOffset + this.bufferSide, source, offset);
		this.bufferSide = 16 - this.bufferSide;
	}

	/**
	* Translates the drawable component in the X, Y, and Z axes. Wraps the translateM call.
	*
	* @param x
	*            The change in X.
	* @param y
	*            The change in Y.
	* @param z
	*            The change in Z.
	*/
	public void translate(float x, float y, float z) {
		// translateM works in place, so bufferSide is unchanged.
		Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, x, y, z);
	}

    /**
     * Translates in X and Y, negating Y for screen-to-GL coordinate conversion.
     *
     * @param x X translation
     * @param y Y translation (negated internally for OpenGL coordinate system)
     */
    public void translateFlipY(float x, float y) {
        Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, x, -y, 0);
    }

    /**
	* Scales the drawable component in the X, Y, and Z axes. Wraps the scaleM call.
	* @param x
	*            The scale in X.
	* @param y
	*            The scale in Y.
	* @param z
	*            The scale in Z.
	*/
	public void scale(float x, float y, float z) {
		Matrix.scaleM(this.matrixStack, this.stackOffset + this.bufferSide, x, y, z);
	}

    /**
     * Scales in X and Y only (Z defaults to 1.0).
     *
     * @param x X scale factor
     * @param y Y scale factor
     */
    public void scaleXY(float x, float y) {
        Matrix.scaleM(this.matrixStack, this.stackOffset + this.bufferSide, x, y, 1.0f);
    }

    /**
     * Scales in X and Y about a given pivot point.
     *
     * Performs the equivalent of:
     * <pre>
     * translate(pivotX, -pivotY, 0);
     * scale(scaleX, scaleY, 1);
     * translate(-pivotX, pivotY, 0);
     * </pre>
     *
     * @param scaleX X scale factor
     * @param scaleY Y scale factor
     * @param pivotX X center of scaling
     * @param pivotY Y center of scaling
     */
    public void scaleAbout(float scaleX, float scaleY, float pivotX, float pivotY) {
        // pivotY is negated because Y points up in this space.
        Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, pivotX,
                -pivotY, 0);
        Matrix.scaleM(this.matrixStack, this.stackOffset + this.bufferSide, scaleX, scaleY, 1f);
        Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, -pivotX,
                pivotY, 0);
    }

	/**
	* Rotates the drawable component around the specified axis.
	* The rotation occurs around the origin. To translate the origin, see
	* {@link #translate(float, float, float)}.
	* 
	* @param angle
	*            The angle of rotation.
	* @param x
	*            The X component of the axis.
	* @param y
	*            The Y component of the axis.
	* @param z
	*            The Z component of the axis.
	*/
	public void rotate(float angle, float x, float y, float z) {
		Matrix.setRotateM(this.rotationMatrix, 0, angle, x, y, z);

		Matrix.multiplyMM(
            this.matrixStack, this.stackOffset + 16 - this.bufferSide, // result
		    this.matrixStack, this.stackOffset + this.bufferSide, 
		    this.rotationMatrix, 0);
		this.bufferSide = 16 - this.bufferSide;
	}

    /**
     * Rotates around all three axes by the given Euler angles (in degrees) and
     * concatenates the rotation with the current model-view matrix.
     *
     * @param angleX Rotation around the X axis (degrees)
     * @param angleY Rotation around the Y axis (degrees)
     * @param angleZ Rotation around the Z axis (degrees)
     */
    public void rotateEuler(float angleX, float angleY, float angleZ) {
        // The result equals Rx * Ry * Rz, so Z is applied first to a vector, then Y, then X.
        buildEulerMatrix(this.rotationMatrix, 0, angleX, angleY, angleZ);

        Matrix.multiplyMM(
                this.matrixStack, this.stackOffset + 16 - this.bufferSide,
                this.matrixStack, this.stackOffset + this.bufferSide,
                this.rotationMatrix, 0);
        this.bufferSide = 16 - this.bufferSide;
    }

    /**
     * Rotates around the Z axis only, by the negated angle.
     *
     * @param angle rotation angle in degrees
     */
    public void rotateZ(float angle) {
        // The angle is negated because Y points up here. This way a positive angle turns the same
        // way as on a y-down 2D canvas.
        Matrix.setRotateM(this.rotationMatrix, 0, -angle, 0.0f, 0.0f, 1.0f);

        Matrix.multiplyMM(
                this.matrixStack, this.stackOffset + 16 - this.bufferSide,
                this.matrixStack, this.stackOffset + this.bufferSide,
                this.rotationMatrix, 0);
        this.bufferSide = 16 - this.bufferSide;
    }

    /**
     * Rotates around the Z axis about a given pivot point.
     *
     * Performs the equivalent of:
     * <pre>
     * translate(x, -y, 0);
     * rotate(-angle, 0, 0, 1);
     * translate(-x, y, 0);
     * </pre>
     *
     * @param angle rotation angle in degrees
     * @param pivotX X center of rotation
     * @param pivotY Y center of rotation
     */
    public void rotateZAbout(float angle, float pivotX, float pivotY) {
        Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, pivotX,
                -pivotY, 0);
        Matrix.setRotateM(this.rotationMatrix, 0, -angle, 0.0f, 0.0f, 1.0f);

        Matrix.multiplyMM(
                this.matrixStack, this.stackOffset + 16 - this.bufferSide,
                this.matrixStack, this.stackOffset + this.bufferSide,
                this.rotationMatrix, 0);
        this.bufferSide = 16 - this.bufferSide;

        // This must use the bufferSide flipped above. The previous offset now holds the matrix
        // from before the rotation.
        Matrix.translateM(this.matrixStack, this.stackOffset + this.bufferSide, -pivotX,
                pivotY, 0);
    }

	/**
	 * Given a matrix and a source RectF, this applies the source rectangle to the matrix and 
	 * returns it as a destination rectangle, if the source-to-destination transformation is
	 * axial-aligned. The return value is true when it's okay to map the result to the destination
	 * rectangle (i.e. when this is axial).
	 */
	public boolean mapRect(RectF source, RectF destination) {
		return mapRectInto(this.matrixStack, this.stackOffset + this.bufferSide, source, destination);
	}
	
	/**
	 * Given a separate matrix and a source RectF, this applies the source rectangle to the matrix 
	 * and returns it as a destination rectangle, if the source-to-destination transformation is
	 * axial-aligned. The return value is true when it's okay to map the result to the destination
	 * rectangle (i.e. when this is axial).
	 */
	public boolean mapRectInto(float[] matrix, int offset, RectF source,RectF destination) {
	    boolean success = false;
        // X and Y must not feed into Z, otherwise the result would not stay in a plane.
        if (isNearZero(matrix[offset + 2]) && isNearZero(matrix[offset + 6])) {
            float a = matrix[offset + 0];
            float b = matrix[offset + 1];
            float c = matrix[offset + 4];
            float d = matrix[offset + 5];
            
            // The 2D part must be a pure scale or flip, or a quarter turn, with both columns
            // nonzero. Because of the 1e-6 threshold, a scale of 0.0005 (a * a = 2.5e-7) counts as
            // degenerate and returns false.
            if (isNearZero(a * b) && isNearZero(c * d) && isNearZero(a * c)
                    && isNearZero(b * d)
                    && !isNearZero(a * a + b * b)
                    && !isNearZero(c * c + d * d)) {    
                // Z translation is handled as a uniform perspective scale about the camera, as in
                // projectPoint.
                float scale = this.cameraPosition[2] / (this.cameraPosition[2] - matrix[offset + 14]);
                // source.top and source.bottom are negated into the Y-up space.
                float leftX = ((a * source.left + c * -source.top + matrix[offset + 12]) - this.cameraPosition[0]) * scale +this.cameraPosition[0];
                float topZ = ((b * source.left + d * -source.top + matrix[offset + 13]) - this.cameraPosition[1]) * scale + this.cameraPosition[1];
                float rightX = ((a * source.right + c * -source.bottom + matrix[offset + 12]) - this.cameraPosition[0]) * scale +this.cameraPosition[0];
                float bottomZ = ((b * source.right + d * -source.bottom + matrix[offset + 13]) - this.cameraPosition[1]) * scale + this.cameraPosition[1];;
                
                // After these swaps, rightX holds the smaller x and topZ the smaller y. The
                // assignments below rely on that.
                if (!(leftX > rightX)) {
                    float temp = rightX;
                    rightX = leftX;
                    leftX = temp;
                }

                if (!(topZ < bottomZ)) {
                    float temp = bottomZ;
                    bottomZ = topZ;
                    topZ = temp;
                }

                // Edges are rounded to whole pixels before the view offset is added.
                destination.left = Math.round(rightX) + offsetX;
                destination.right = Math.round(leftX) + offsetX;
                // Negating back to downward screen y makes the larger GL y the top edge.
                destination.top = Math.round(-bottomZ) + offsetY;
                destination.bottom = Math.round(-topZ) + offsetY;

                success = true;
            }
        }
         
	    return success;
	}
	
	/**
	 * This translates a 2D matrix into GL form, flipping the Y translation.
	 */ 
    public static void matrixToGl(android.graphics.Matrix matrix, float[] destination, int offset) {
	    // Uses the static tempMatrix as scratch, shared by all callers.
	    matrix.getValues(tempMatrix);
	    // Column-major GL layout: column 0 holds scaleX and skewY, and column 1 holds skewX and
	    // scaleY. The perspective entries of the 2D matrix are dropped.
	    destination[offset + 0] = tempMatrix[android.graphics.Matrix.MSCALE_X];
	    destination[offset + 1] = tempMatrix[android.graphics.Matrix.MSKEW_Y];
	    destination[offset + 2] = 0;
	    destination[offset + 3] = 0;
	    destination[offset + 4] = tempMatrix[android.graphics.Matrix.MSKEW_X];
	    destination[offset + 5] = tempMatrix[android.graphics.Matrix.MSCALE_Y];
	    destination[offset + 6] = 0;
	    destination[offset + 7] = 0;
	    destination[offset + 8] = 0;
	    destination[offset + 9] = 0;
	    destination[offset + 10] = 1;
	    destination[offset + 11] = 0;
	    destination[offset + 12] = tempMatrix[android.graphics.Matrix.MTRANS_X];
	    // Y translation is negated because Y points up in GL space.
	    destination[offset + 13] = -tempMatrix[android.graphics.Matrix.MTRANS_Y];
	    destination[offset + 14] = 0;
	    destination[offset + 15] = 1;
	}
	
	/**
	 * Tells whether or not the x value is small enough that it can be called zero.
	 */
	public static boolean isNearZero(float x) {
	    // The bounds are exclusive, so exactly 1e-6 is not treated as zero.
	    return x > -0.000001f && x < 0.000001f;
	}
	
	/**
	 * Intersects the current clip with the given rectangle.
	 */
	public boolean clipToCoords(float left, float top, float right, float bottom) {
        // scratchRect is reused, so the rectangle passed on is valid only during this call.
        scratchRect.set(left, top, right, bottom);
        return clipToRect(scratchRect);
	}

    /**
     * Intersects the current clip with the given rectangle.
     */
    public boolean clipToIntRect(Rect rect) {
        scratchRect.set(rect.left, rect.top, rect.right, rect.bottom);
        return clipToRect(scratchRect);
    }

    /**
     * Intersects the current clip with the given rectangle. Returns false, leaving the clip
     * unchanged, when the current matrix does not map it to an axis-aligned rectangle.
     */
    public boolean clipToRect(RectF rect) {
        // Only the active level's clip changes. A false return leaves it untouched.
        RectF active = this.clipStack[stackDepth];
        boolean success = mapRect(rect, this.clipRect);

        if (success) {
            // RectF.intersect leaves the rectangle unchanged when there is no overlap. Collapsing
            // it to zero size makes the scissor reject everything.
            if (!active.intersect(this.clipRect)) {
                active.right = active.left;
                active.bottom = active.top;
            }
            applyClip(active);
        }

        return success;
    }

    private void applyClip(RectF rect) {
        // This is an exact float comparison against the view size. A full-view clip turns the
        // scissor off instead of recording a rectangle.
        if (rect.left == 0f && rect.top == 0f && rect.right == this.viewWidth &&
                rect.bottom == this.viewHeight) {
            if ((this.stateFlags & 0x0010) != 0) {
                this.stateFlags &= ~0x0010;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_DISABLE_SCISSOR), null);
            }
        } else {
            // A rectangle is recorded on every call, even when the scissor is already on, because
            // its bounds may differ.
            this.stateFlags |= 0x0010;

            DrawParams params = DrawParams.obtain();
            params.values[0] = rect.left;
            // GL scissor y counts from the bottom. For example, view height 800 and rect (10, 20,
            // 110, 220) give scissor (10, 580, 100, 200).
            params.values[1] = this.viewHeight - rect.bottom;
            params.values[2] = rect.right - rect.left;
            params.values[3] = rect.bottom - rect.top;

            recordCommand(this.scissorCommand, params);
        }
    }

    private void applyRestoredClip(int from, int to) {
        RectF fromRect = clipStack[from];
        RectF toRect = clipStack[to];

        // A command is recorded only when the two levels' clips differ.
        if (fromRect.left != toRect.left || fromRect.top != toRect.top ||
            fromRect.right != toRect.right || fromRect.bottom != toRect.bottom) {
            applyClip(toRect);
        }
    }

	public void drawRectLayer(Rect rect, boolean includeAlpha, AnimationTransform transform) {
	}
	
	/**
	 * Always returns false; no quick rejection is done.
	 */
	public boolean quickRejectEdge(float clipMinA, float clipMinB, float clipMaxA, float clipMaxB,
			Canvas.EdgeType edgeType) {
		return false;
	}
	
	/**
	 * Draws the bitmap at its size through a cached sprite, with the paint's alpha.
	 */
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        SpriteDrawable sprite = (SpriteDrawable) this.spriteCache.get(bitmap);
        if (sprite == null) {
            sprite = new SpriteDrawable(null, bitmap);
            this.spriteCache.put(bitmap, sprite);
        }
        drawSprite(sprite, left, top, bitmap.getWidth(), bitmap.getHeight(),
                paint != null ? paint.getAlpha() : 255);
	}
	
	/**
	 * Draws the text with its baseline at y. The text is painted once into a bitmap, kept per
	 * text, colour and size, and shown as a sprite.
	 */
	public void drawText(CharSequence text, float x, float y, Paint paint) {
        if (text == null || paint == null) {
            return;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = (int) Math.ceil(paint.measureText(text, 0, text.length()));
        int height = metrics.descent - metrics.ascent;
        if (width <= 0 || height <= 0) {
            return;
        }
        String key = text + "|" + paint.getColor() + "|" + paint.getTextSize();
        SpriteDrawable sprite = (SpriteDrawable) this.spriteCache.get(key);
        if (sprite == null) {
            if (this.spriteCache.size() >= 64) {
                clearSprites();
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint leftAligned = new Paint(paint);
            leftAligned.setTextAlign(Paint.Align.LEFT);
            new Canvas(bitmap).drawText(text, 0, text.length(), 0, -metrics.ascent, leftAligned);
            sprite = new SpriteDrawable(null, bitmap);
            this.spriteCache.put(key, sprite);
        }
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            x -= width / 2f;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x -= width;
        }
        drawSprite(sprite, x, y + metrics.ascent, width, height, 255);
    }

    private void drawSprite(SpriteDrawable sprite, float left, float top, int width, int height,
            int alpha) {
        int l = Math.round(left);
        int t = Math.round(top);
        sprite.setBounds(l, t, l + width, t + height);
        int saved = this.alpha;
        multiplyAlpha(alpha);
        sprite.attachTo(this);
        this.alpha = saved;
    }

    private void clearSprites() {
        for (Object sprite : this.spriteCache.values()) {
            ((SpriteDrawable) sprite).release();
        }
        this.spriteCache.clear();
    }

    /**
     * Records a clear of the requested buffers.
     *
     * @param color Whether to clear the color buffer.
     * @param depth Whether to clear the depth buffer.
     * @param stencil Whether to clear the stencil buffer. Currently unused.
     */
    public void clearBuffers(boolean color, boolean depth, boolean stencil) {
        // Stencil isn't cleared for now.
        if (color) {
            // A depth-only clear (color false) records nothing.
            if (depth) {
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_CLEAR_COLOR_AND_DEPTH), null);
            } else {
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_CLEAR_COLOR), null);
            }
        }
    }

    /**
     * Records the command for depth mask only if the state changes.
     *
     * @param flag Whether the depth mask should be on or not.
     */
    public void setDepthMask(boolean flag) {
        // stateFlags mirrors the GL state the recorded commands assume, so repeated calls record
        // nothing.
        if (flag) {
            if ((stateFlags & 0x0001) != 0x0001) {
                stateFlags |= 0x0001;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_ENABLE_DEPTH_MASK), null);
            }
        } else {
            if ((stateFlags & 0x0001) == 0x0001) {
                stateFlags &= ~0x0001;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_DISABLE_DEPTH_MASK), null);
            }
        }
    }

    /**
     * Records the command for depth test only if the state changes. The depth mask is
     * then set to the same value.
     *
     * @param flag Whether the test should be on or not.
     */
    public void setDepthTest(boolean flag) {
        if (flag) {
            if ((stateFlags & 0x0004) != 0x0004) {
                stateFlags |= 0x0004;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_ENABLE_DEPTH_TEST), null);
            }
        } else {
            if ((stateFlags & 0x0004) == 0x0004) {
                stateFlags &= ~0x0004;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_DISABLE_DEPTH_TEST), null);
            }
        }
        // Turning the test on or off also turns depth writes on or off.
        setDepthMask(flag); // match up the depth mask
    }

    /**
     * Records the command for cull face only if the state changes.
     *
     * @param flag Whether culling should be on or not.
     */
    public void setCullFace(boolean flag) {
        if (flag) {
            if ((stateFlags & 0x0008) != 0x0008) {
                stateFlags |= 0x0008;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_ENABLE_CULL), null);
            }
        } else {
            if ((stateFlags & 0x0008) == 0x0008) {
                stateFlags &= ~0x0008;
                recordCommand(RenderCommands.getCommand(RenderCommands.GL_DISABLE_CULL), null);
            }
        }
    }

	/**
	 * Returns the master alpha value.
	 */
	public int getAlpha() {
		return this.alpha;
	}

	/**
	 * Sets the master alpha value, clamped to 0..255.
	 */

	public void setAlpha(int alpha) {
		// For example, 300 becomes 255 and -5 becomes 0.
		alpha = Math.max(0, Math.min(alpha, 255));
		if (alpha != this.alpha) {
			this.alpha = alpha;
		}
	}

	/**
	 * Multiplies the current alpha by a value clamped to 0..255.
	 */
	public void multiplyAlpha(int alpha) {
		alpha = Math.max(0, Math.min(alpha, 255));
		if (alpha != 255) {
			// Integer division truncates. For example, 200 * 128 / 255 = 100. A factor of 255
			// leaves alpha unchanged and is skipped.
			this.alpha = (this.alpha * alpha) / 255;
		}
	}

    public void applyTint(int tintColor) {
    }
    
	public void drawRectWithPaint(Rect bounds, Paint paint) {
	}

	/**
	 * Draws the drawable, wrapping platform drawables in cached GL drawables.
	 */
	public void drawDrawable(Drawable drawable) {
        // Types not handled here are ignored. Wrappers are cached per drawable until
        // releaseDrawable or clearCaches is called.
        if (drawable != null) {
            if (drawable instanceof DrawableBase) {
                DrawableBase base = (DrawableBase) drawable;
                base.attachTo(this);
            } else if (drawable instanceof BitmapDrawable) {
                // A wrapper needs to be created for the drawable.
                SpriteDrawable wrappedGlDrawable = (SpriteDrawable) this.bitmapCache
                        .get((BitmapDrawable) drawable);
                if (wrappedGlDrawable == null) {
                    wrappedGlDrawable = new SpriteDrawable((BitmapDrawable) drawable);
                    this.bitmapCache.put((BitmapDrawable) drawable, wrappedGlDrawable);
                }

                // Bounds are copied on every draw, because the platform drawable may have been
                // resized since it was wrapped.
                wrappedGlDrawable.setBounds(drawable.getBounds());
                wrappedGlDrawable.attachTo(this);
            } else if (drawable instanceof NinePatchDrawable) {
                NinePatchRenderer wrappedDrawable = (NinePatchRenderer) this.patchCache
                        .get((NinePatchDrawable) drawable);
                if (wrappedDrawable == null) {
                    wrappedDrawable = new NinePatchRenderer((NinePatchDrawable) drawable);
                    this.patchCache.put((NinePatchDrawable) drawable, wrappedDrawable);
                }
                wrappedDrawable.setBounds(drawable.getBounds());
                wrappedDrawable.attachTo(this);
            } else if (drawable instanceof ColorDrawable) {
                SolidColorDrawable wrappedColor = (SolidColorDrawable) this.colorCache
                        .get((ColorDrawable) drawable);
                if (wrappedColor == null) {
                    // The colour is not set here. It arrives when the drawable paints onto
                    // recordingCanvas below.
                    wrappedColor = new SolidColorDrawable(0);
                    this.colorCache.put((ColorDrawable) drawable, wrappedColor);
                }
                wrappedColor.setBounds(drawable.getBounds());
                // colorRenderer is non-null only around this draw. RecordingCanvas dereferences
                // it, so it must not be drawn into at any other time.
                this.colorRenderer = wrappedColor;
                drawable.draw(this.recordingCanvas);
                this.colorRenderer = null;
            } else if (drawable instanceof DrawableContainer) {
                // A container with no current child passes null, which does nothing.
                drawDrawable(DrawableContainer.class.cast(drawable).getCurrent());
            }
        }
	}
	
	/**
	 * Releases and removes the cached wrapper of the drawable, if any.
	 */
	public void releaseDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                SpriteDrawable wrappedDrawable = (SpriteDrawable) this.bitmapCache
                        .get((BitmapDrawable) drawable);
                if (wrappedDrawable != null) {
                    wrappedDrawable.release();
                    this.bitmapCache.remove(drawable);
                }
            } else if (drawable instanceof NinePatchDrawable) {
                NinePatchRenderer wrappedDrawable = (NinePatchRenderer) this.patchCache
                        .get((NinePatchDrawable) drawable);
                if (wrappedDrawable != null) {
                    wrappedDrawable.release();
                    this.patchCache.remove(drawable);
                }
            } else if (drawable instanceof ColorDrawable) {
                SolidColorDrawable wrappedDrawable = (SolidColorDrawable) this.colorCache
                        .get((ColorDrawable) drawable);
                if (wrappedDrawable != null) {
                    wrappedDrawable.release();
                    this.colorCache.remove(drawable);
                }
            }
        }
	}
	
	/**
	 * Clears the wrapper caches.
	 */
	public void clearCaches() {
        // Unlike releaseDrawable, this drops the wrappers without calling release() on them.
        this.bitmapCache.clear();
        this.patchCache.clear();
        this.colorCache.clear();
        this.spriteCache.clear();
	}
	
	/**
	 * Saves the bitmap as PNG. Relative paths are resolved against external storage.
	 * @param bitmap
	 * @param path
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			// An empty or null path throws here. The exception is caught below and only printed.
			// For example, "shot.png" becomes the external storage path + "/shot.png".
			if(path.charAt(0) != '/') {
				path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
			}
			FileOutputStream fos = new FileOutputStream(path);
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Builds a rotation matrix from Euler angles in degrees directly in the provided
     * output array.
     */
    public static void buildEulerMatrix(float[] rm, int rmOffset, float x, float y, float z) {
        // 0.017453292 is PI / 180, which converts degrees to radians.
        x *= 0.017453292f;
        y *= 0.017453292f;
        z *= 0.017453292f;
        float cx = (float) Math.cos((float) x);
        float sx = (float) Math.sin((float) x);
        float cy = (float) Math.cos((float) y);
        float sy = (float) Math.sin((float) y);
        float cz = (float) Math.cos((float) z);
        float sz = (float) Math.sin((float) z);

        float cxsy = cx * sy;
        float sxsy = sx * sy;

        rm[rmOffset + 0] =  cy * cz;
        rm[rmOffset + 1] =  sxsy * cz + cx * sz;
        rm[rmOffset + 2] = -cxsy * cz + sx * sz;
        rm[rmOffset + 3] =  0.0f;

        rm[rmOffset + 4] = -cy * sz;
        rm[rmOffset + 5] = -sxsy * sz + cx * cz;
        rm[rmOffset + 6] =  cxsy * sz + sx * cz;
        rm[rmOffset + 7] =  0.0f;

        rm[rmOffset + 8]  =  sy;
        rm[rmOffset + 9]  = -sx * cy;
        rm[rmOffset + 10] =  cx * cy;
        rm[rmOffset + 11] =  0.0f;

        rm[rmOffset + 12] = 0.0f;
        rm[rmOffset + 13] = 0.0f;
        rm[rmOffset + 14] = 0.0f;
        rm[rmOffset + 15] = 1.0f;
    }

    /**
     * Sets the drawing filter.
     *
     * @param drawFilter The new draw filter.
     */
    public void setDrawFilter(DrawFilter drawFilter) {
        this.drawFilter = drawFilter;
    }

    /**
     * Returns the drawing filter.
     *
     * @return The current draw filter. If nothing is set, returns null.
     */
    public DrawFilter getDrawFilter() {
        return this.drawFilter;
    }

	public DrawNode beginRecording(DrawNode node) {
        node.detach();
        currentNode = node;
        // Each recording assumes GL starts with cull face on and depth mask, depth test and
        // scissor off.
        this.stateFlags = 0x0008;
        // The active clip restarts as the full view.
        this.clipStack[this.stackDepth].set(0f, 0f, viewWidth, viewHeight);
        return null;
    }

	public DrawNode swapRecorder(DrawNode newNode) {
        // A NOOP first moves to a fresh node, so the existing sibling link is not overwritten.
        if (currentNode.getSibling() != null) {
			recordCommand(DrawCallback.NOOP, null);
		}

		DrawNode oldNode = currentNode;
        oldNode.setSibling(newNode);
        currentNode = newNode;
        return oldNode;
	}

	public void recordCommand(DrawCallback callback, DrawParams params) {
        // Each command takes its own node. The parent of the current node is reused (after detach)
        // or obtained, and then becomes current.
        DrawNode node = currentNode.readParent();
        if (node == null) {
            node = currentNode.obtainParent();
        } else {
            node.detach();
        }

        currentNode = node;
        currentNode.callback = callback;
        currentNode.params = params;
	}

	public void endRecording(DrawNode oldNode) {
        // Any node still linked past the last command is unlinked and recycled, so the chain ends
        // at the last recorded command.
        DrawNode node = currentNode.readParent();
        currentNode.linkParent(null);
        currentNode = oldNode;
        if (node != null) {
            node.recycle();
        }
	}
	
    /**
     * Converts an ARGB color to premultiplied RGBA floats.
     */
    public static void colorToFloats(int source, float[] dest, int index) {
        // 0.003921569 is 1 / 255. Colour channels are premultiplied by alpha. For example,
        // 0x80FF0000 gives (≈0.502, 0, 0, ≈0.502).
        final float nAlpha = 0.003921569f * (source >>> 24);
        dest[index] = ((source >>> 16) & 0xFF) * nAlpha * 0.003921569f;
        dest[index + 1] = ((source >>> 8) & 0xFF) * nAlpha * 0.003921569f;
        dest[index + 2] = (source & 0xFF) * nAlpha * 0.003921569f;
        dest[index + 3] = nAlpha;
    }

    public void writeColor(int color, DrawParams result) {
        colorToFloats(color, result.values, 0);
    }

    
    HashMap bitmapCache;
    HashMap patchCache;
    HashMap colorCache;
    /** Sprites of the bitmaps and texts drawn by drawBitmap and drawText. */
    final HashMap spriteCache = new HashMap();
    RecordingCanvas recordingCanvas;
    SolidColorDrawable colorRenderer;


}
