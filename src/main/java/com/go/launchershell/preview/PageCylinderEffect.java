/*
 * Lays the preview pages out as a flat row that bends around a cylinder for the focus page and the
 * two after it, and draws them through a GL canvas. The host's centre page is drawn last, with its
 * own offsets. setBounds or setBoundsWithDuration fix the sizes, and updateLayout derives radius,
 * step size and depth from them. The progress-driven setters only move offsets, angles and scroll,
 * which setTarget reads on each frame. After setFlags or release, drawing goes to a
 * LayoutTransition until reset or begin switches back to this layout.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

public class PageCylinderEffect extends PreviewLayoutBase {
	private static final float FOCAL_LENGTH_SCALE = 0.6F;

	/**
	 * Values of animState: setFlags stores ANIM_ENTER, release stores ANIM_EXIT, and reset and
	 * begin store 3. setTarget treats 3 the same as the initial 0, as the plain layout state.
	 */
	private static final int ANIM_ENTER = 1;
	private static final int ANIM_EXIT = 2;

	/**
	 * Degrees per page slot on the cylinder, used by updateLayout; pageAngle and computeStepX use
	 * the same 60 as a literal.
	 */
	private static final int ANGLE_PER_UNIT = 60;

	private int animState;
	private float scale;
	private int focusIndex;
	private float pageOffset;
	private float savedOffsetX;
	private float savedOffsetY;
	/**
	 * Half the vertical extent of a page tilted 10 degrees, taken off depthLimit to give the far
	 * depth in setWidth and setHeight.
	 */
	private float mSideInset;
	int pageWidth;
	int pageHeight;
	float centerX;
	float centerY;
	float viewDistance;
	float radius;
	float slantLength;
	float depthZ;
	float depthLimit;
	float offsetX;
	float offsetY;
	float offsetZ;
	int width;
	int height;
	float pitch;
	float mRotation;
	int pageSize;
	float topY;
	float mUnitScale;
	int pageCount;
	int stepSize;
	float mTranslateY;
	float mAngle;
	final float baseScale;
	int pageMargin;
	private float mScrollX;
	float[] mPosition;
	float[] buffer;
	AnimationTransform pageMatrix;
	private float[] matrixValues;
	private AnimationTransform itemMatrix;
	private AnimationTransform transformMatrix;
	private AnimationTransform tempMatrix;
	private float[] itemPosition;
	private float[] itemOffset;
	private int mTiltAngle;
	private int top;
	private boolean visible;
	PreviewScreenProvider host;
	private LayoutTransition innerAnimator;

	public PageCylinderEffect(PreviewScreenProvider host) {
		baseScale = FOCAL_LENGTH_SCALE;
		pageMargin = 1;
		this.mScrollX = 0.0F;
		this.mPosition = new float[3];
		this.buffer = new float[10];
		this.pageMatrix = new AnimationTransform();
		this.matrixValues = new float[4];
		this.itemMatrix = new AnimationTransform();
		this.transformMatrix = new AnimationTransform();
		this.tempMatrix = new AnimationTransform();
		this.itemPosition = new float[4];
		this.itemOffset = new float[4];
		this.mTiltAngle = 0;
		this.top = 0;
		this.visible = false;
		this.host = host;
		this.innerAnimator = new LayoutTransition(host);
	}

	/**
	 * Draws one frame, either as the cylinder layout or, during enter or exit, through the
	 * transition animator.
	 */
	@Override
	public void setTarget(GlCanvas canvas) {
		if ((this.animState != ANIM_ENTER) && (this.animState != ANIM_EXIT)) {
			// The translate, tilt and translate back below turn the whole layout by mTiltAngle
			// about a line offset by -pageHeight/2 in y and radius in z from the centre.
			// getAnimation uses the same pivot.
			canvas.translate(this.centerX, this.centerY, this.depthZ);
			if (this.pitch != 0.0F) {
				canvas.rotate(this.pitch, 1.0F, 0.0F, 0.0F);
			}
			canvas.translate(0.0F, -this.pageHeight / 2, this.radius);
			canvas.rotate(this.mTiltAngle, 1.0F, 0.0F, 0.0F);
			canvas.translate(0.0F, this.pageHeight / 2, -this.radius);

			float[] pos = this.itemPosition;
			float[] off = this.itemOffset;
			AnimationTransform itemMat = this.itemMatrix;

			float halfWidth = -this.pageWidth / 2;
			float halfHeight = this.pageHeight / 2;
			off[0] = halfWidth;
			off[1] = halfHeight;
			off[2] = 0.0F;

			AnimationTransform animTrans = this.pageMatrix;
			float[] mv = this.matrixValues;

			// Writes the current canvas matrix into pageMatrix and maps matrixValues through it
			// once; the result goes unchanged to every computeMatrix call in the loop.
			canvas.writeMatrixTo(animTrans);
			animTrans.mapPoint(mv, 0);

			// Pages before focusIndex - 1 are not drawn; with focusIndex 0 or 1 the loop starts at
			// page 0. Drawing runs from the last page down.
			int startIndex = this.focusIndex - 1 > 0 ? this.focusIndex - 1 : 0;

			// Pages are drawn back to front so nearer pages overlap farther ones
			for (int i = this.pageCount - 1; i >= startIndex; i--) {
				// The centre page is skipped here and drawn after the loop.
				if (this.host.getCenterIndex() != i) {
					int restoreCount = canvas.save();
					// screenIndex is the page's position in page units, shifted by pageOffset; it
					// picks one of the three placements below.
					float screenIndex = this.host.getValueAt(i)
							+ this.pageOffset;

					float angle = pageAngle(screenIndex);
					// Pages left of the focus stay flat and spread left in whole steps. With
					// focusIndex 3, screenIndex 1.5 and stepSize 523, moveX is (int)(-784.5) =
					// -784, pushed out to radius with no rotation.
					if (screenIndex < this.focusIndex) {
						int moveX = (int) ((screenIndex - this.focusIndex)
								* this.stepSize);

						canvas.translate(moveX, 0.0F, this.radius);

						pos[0] = moveX;
						pos[1] = 0.0F;
						pos[2] = this.radius;
						itemMat.reset();
						off[0] = halfWidth;
						off[1] = halfHeight;
						off[2] = 0.0F;
					} else if (screenIndex > this.focusIndex + 2) {
						canvas.translate(this.mScrollX, 0.0F, 0.0F);
						pos[0] = this.mScrollX;
						pos[1] = 0.0F;
						pos[2] = 0.0F;

						canvas.rotate(angle, 0.0F, 1.0F, 0.0F);
						itemMat.reset();
						itemMat.rotate(angle, 0.0F, 1.0F, 0.0F);

						int moveX = (int) ((screenIndex - this.focusIndex - 2.0F)
								* this.stepSize);

						// computeStepX adds mAngle/60 of a step, so the row follows the cylinder
						// while setRotation and setDepth turn mAngle.
						moveX = computeStepX(screenIndex);

						canvas.translate(moveX, 0.0F, this.radius);

						off[0] = (moveX + halfWidth);
						off[1] = halfHeight;
						off[2] = (this.radius + 0.0F);
					} else {
						pos[0] = this.mScrollX;
						pos[1] = 0.0F;
						pos[2] = 0.0F;
						canvas.translate(this.mScrollX, 0.0F, 0.0F);
						canvas.rotate(angle, 0.0F, 1.0F, 0.0F);

						itemMat.reset();
						itemMat.rotate(angle, 0.0F, 1.0F, 0.0F);
						canvas.translate(0.0F, 0.0F, this.radius);

						off[0] = halfWidth;
						off[1] = halfHeight;
						off[2] = (this.radius + 0.0F);
					}

					// In every branch pos, itemMat and off describe the same placement to the
					// host's computeMatrix before the page is drawn from its corner.
					canvas.translate(halfWidth, halfHeight, 0.0F);
					this.host.computeMatrix(pos, itemMat, off, mv);
					this.host.drawScreen(canvas, i);
					canvas.restoreToCount(restoreCount);
				}
			}

			canvas.restore();

			// -1 means there is no centre page. Otherwise it gets its own offsets, so animations
			// can lift, swing and push it apart from the cylinder.
			if (this.host.getCenterIndex() != -1) {
				int restoreCount = canvas.save();
				// Applies the same tilt about the same pivot as the cylinder, so the centre page
				// leans with it.
				if (!this.visible) {
					canvas.translate(
							this.centerX,
							this.centerY - this.pageHeight / 2,
							this.depthZ + this.radius);

					canvas.rotate(this.mTiltAngle, 1.0F, 0.0F, 0.0F);
					canvas.translate(
							-this.centerX,
							-this.centerY + this.pageHeight / 2, -this.depthZ
									- this.radius);
				}

				if (this.visible) {
					canvas.translate( this.centerX,
							this.centerY - this.pageHeight / 2, 
							this.depthZ + this.radius);
					canvas.rotate(this.mTiltAngle, 1.0F, 0.0F, 0.0F);
					
					canvas.translate(
							-this.centerX,
							-this.centerY + this.pageHeight / 2, -this.depthZ
									- this.radius);
				}

				// The host's getRowCount and getPageCount values are added and subtracted as
				// given.
				canvas.translate(this.offsetX + this.host.getRowCount(),
						this.offsetY - this.host.getPageCount(), this.offsetZ);

				// mRotation rolls the centre page about the view axis; setRotation and setDepth
				// swing it from -8 to 8 degrees, and setSpeed sets it directly.
				if (this.mRotation != 0.0F) {
					canvas.rotate(this.mRotation, 0.0F, 0.0F, 1.0F);
				}

				canvas.translate(halfWidth, halfHeight, 0.0F);
				canvas.writeMatrixTo(animTrans);
				animTrans.mapPoint(mv, 0);
				this.host.computeMatrix(null, null, null, mv);
				this.host.drawScreen(canvas, this.host.getCenterIndex());
				canvas.restoreToCount(restoreCount);
			}

		} else {
			this.innerAnimator.draw(canvas);
		}
	}

	/**
	 * Returns 0 left of the focus and a fixed 120 past focusIndex + 2; otherwise 60 per page past
	 * the focus plus mAngle. With focusIndex 2 and mAngle 0, index 3.5 gives 90.
	 */
	private float pageAngle(float index) {
		return index < this.focusIndex ? 0.0F : index > this.focusIndex + 2 ? 120.0F
				: (index - this.focusIndex) * 60.0F + this.mAngle;
	}

	/**
	 * Measures the distance along the straight row in steps past focusIndex + 2, plus the fraction
	 * mAngle/60. With mAngle 30, focusIndex 2, index 5 and stepSize 523 it is (int)(1.5 * 523) =
	 * 784.
	 */
	private int computeStepX(float index) {
		return (int) ((this.mAngle / 60.0F + index - this.focusIndex - 2.0F) * this.stepSize);
	}

	@Override
	public void setBounds(int boundsWidth, int boundsHeight, int pageWidth, int pageHeight) {
		this.pageCount = this.host.getLastIndex();
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;

		// The integer division runs before the division by 0.6: bounds 720 and page 400 give 12960
		// / 400 = 32, then 53.33. setBoundsWithDuration gets 54 for the same sizes.
		this.mUnitScale = (boundsWidth * 18 / this.pageWidth / 0.6F);

		this.centerX = (boundsWidth / 2);
		// top shifts the centre vertically; it stays 0 in this class.
		this.centerY = (-boundsHeight / 2 + this.top);

		GLContentView obj = ((GLView) this.host).getGLRootView();

		if (obj != null) {
			// Without a root view, viewDistance keeps its previous value.
			this.viewDistance = obj.getDepthForScale(0.6F);
		}

		updateLayout();
	}

	/**
	 * Moves the layout out: depthZ from viewDistance - radius to -radius, offsetZ from
	 * viewDistance to 0, tilt from 10 to 0, and mScrollX eases out to (pageCount - focusIndex - 1)
	 * steps. setScale runs the same values backwards, and reset jumps to this end state.
	 */
	@Override
	void setAlpha(float progress) {
		this.depthZ = InterpolationUtils.interpolate(this.viewDistance - this.radius,
				-this.radius, progress, 0.0F, 1.0F);

		this.offsetZ = InterpolationUtils.interpolate(this.viewDistance, 0.0F,
				progress, 0.0F, 1.0F);

		// The tilt is truncated to whole degrees.
		this.mTiltAngle = ((int) InterpolationUtils.interpolate(10.0F, 0.0F, progress,
				0.0F, 1.0F));

		this.mScrollX = InterpolationUtils.easeInOut(0.0F, (this.pageCount
				- this.focusIndex - 1) * this.stepSize, InterpolationUtils
				.rangeProgress(0.0F, 1.0F, progress));

		this.innerAnimator.setProgress(progress);
	}

	/**
	 * Jumps to setAlpha's end state and leaves the enter and exit states, so setTarget draws the
	 * layout itself.
	 */
	@Override
	void reset() {
		this.depthZ = (-this.radius);
		this.offsetZ = 0.0F;
		this.mTiltAngle = 0;
		this.mScrollX = ((this.pageCount - this.focusIndex - 1) * this.stepSize);
		this.animState = 3;
	}

	@Override
	void setScale(float progress) {
		this.depthZ = InterpolationUtils.interpolate(-this.radius, this.viewDistance
				- this.radius, progress, 0.0F, 1.0F);
		this.offsetZ = InterpolationUtils.interpolate(0.0F, this.viewDistance,
				progress, 0.0F, 1.0F);

		this.mTiltAngle = ((int) InterpolationUtils.interpolate(0.0F, 10.0F, progress,
				0.0F, 1.0F));

		this.mScrollX = InterpolationUtils.easeInOut((this.pageCount - 1 - this.focusIndex)
				* this.stepSize, 0.0F, InterpolationUtils.rangeProgress(0.0F, 1.0F,
				progress));

		this.innerAnimator.setProgress(progress);
	}

	/**
	 * Matches setAlpha at progress 0 in depthZ, mScrollX and tilt, and recentres on the stored
	 * width; offsetZ is left as it was.
	 */
	@Override
	void begin() {
		this.centerX = (this.width / 2);
		this.depthZ = (this.viewDistance - this.radius);
		this.mScrollX = 0.0F;
		this.mTiltAngle = 10;
		this.animState = 3;
	}

	/**
	 * Runs four stages. From 0 to 0.3, mAngle turns to 60, one page slot. From 0.3 to 0.6, offsetY
	 * moves from topY to -height/2. From 0.6 to 0.8, the roll swings from -8 to 8. From 0.8 to 1,
	 * offsetZ moves from viewDistance - radius to viewDistance. pause sets up the starting values.
	 */
	@Override
	void setRotation(float progress) {
		this.mAngle = InterpolationUtils.lerp(0.0F, 60.0F, InterpolationUtils
				.rangeProgress(0.0F, 0.3F, progress));

		// updateLayout also resets depthZ to viewDistance - radius on each call.
		updateLayout();

		float dropProgress = InterpolationUtils.rangeProgress(0.3F, 0.6F, progress);
		this.offsetY = InterpolationUtils.decelerate(this.topY, -this.height / 2, dropProgress);

		float swingProgress = InterpolationUtils.rangeProgress(0.6F, 0.8F, progress);
		this.mRotation = InterpolationUtils.lerp(-8.0F, 8.0F, InterpolationUtils.getInterpolator(3)
				.getInterpolation(swingProgress));

		float pushProgress = InterpolationUtils.rangeProgress(0.8F, 1.0F, progress);
		this.offsetZ = InterpolationUtils.lerp(this.viewDistance - this.radius,
				this.viewDistance, pushProgress);
	}

	@Override
	void end() {
		updateLayout();
		this.mTranslateY = 0.0F;
		this.mRotation = 0.0F;
		this.mAngle = 0.0F;
	}

	@Override
	public void setFlags(boolean aspectFlag, boolean facingFlag) {
		this.centerX = (this.width / 2);
		this.centerY = (-this.height / 2);
		this.depthZ = (-this.radius);
		this.pitch = 0.0F;
		this.offsetX = (this.width / 2);
		this.offsetY = (-this.height / 2);
		this.offsetZ = 0.0F;
		this.mTiltAngle = 0;
		this.innerAnimator.setup(2, 3, 2);
		this.animState = ANIM_ENTER;
	}

	@Override
	public void release() {
		this.centerX = (this.width / 2);
		this.centerY = (-this.height / 2);
		this.depthZ = (-this.radius);
		this.pitch = 0.0F;
		this.offsetX = (this.width / 2);
		this.offsetY = (-this.height / 2);
		this.offsetZ = this.viewDistance;
		this.innerAnimator.setup(3, 2, 3);
		this.animState = ANIM_EXIT;
	}

	/**
	 * Parks the centre page where setRotation starts: offsetZ at viewDistance - radius and offsetY
	 * at topY, the projected y at that depth plus one page height. matrixValues[2] is cleared
	 * first because the array is passed into projectAtDepth. Without a root view, topY and offsetY
	 * keep their old values.
	 */
	@Override
	void pause() {
		this.offsetX = (this.width / 2);
		this.offsetZ = (this.viewDistance - this.radius);
		this.mRotation = 0.0F;

		GLContentView obj = ((GLView) this.host).getGLRootView();

		this.matrixValues[2] = 0.0F;

		if (obj != null) {
			obj.projectAtDepth(this.viewDistance - this.radius,
					this.matrixValues);

			this.topY = (this.matrixValues[1] + this.pageHeight);
			this.offsetY = this.topY;
		}
	}

	/**
	 * Sets up the start of setDepth: the centre page at viewDistance and mid height, with topY
	 * recomputed as in pause so the lift stage has its target.
	 */
	@Override
	void resume() {
		this.offsetX = (this.width / 2);
		this.offsetZ = (this.viewDistance);
		this.mRotation = 0.0F;

		GLContentView obj = ((GLView) this.host).getGLRootView();

		this.matrixValues[2] = 0.0F;
		if (obj != null) {
			obj.projectAtDepth(this.viewDistance - this.radius,
					this.matrixValues);
			this.topY = (this.matrixValues[1] + this.pageHeight);
			this.offsetY = (-this.height / 2);
		}
	}

	/**
	 * Runs the stages of setRotation in reverse order. From 0 to about 0.2 it pulls offsetZ in, up
	 * to about 0.4 it swings the roll, and up to 0.7 it lifts offsetY to topY. The last stage
	 * turns mAngle to -60 and moves mTranslateY back one step.
	 */
	@Override
	void setDepth(float progress) {
		float shiftProgress = InterpolationUtils.rangeProgress(0.7F, 1.0F, progress);

		this.mTranslateY = InterpolationUtils
				.lerp(0.0F, -this.stepSize, shiftProgress);
		this.mAngle = InterpolationUtils.lerp(0.0F, -60.0F, shiftProgress);
		updateLayout();

		float liftProgress = InterpolationUtils.rangeProgress(0.39999998F, 0.7F, progress);
		this.offsetY = InterpolationUtils.accelerate(-this.height / 2, this.topY, liftProgress);

		float swingProgress = InterpolationUtils.rangeProgress(0.19999999F, 0.39999998F, progress);
		this.mRotation = InterpolationUtils.lerp(-8.0F, 8.0F, InterpolationUtils.getInterpolator(3)
				.getInterpolation(swingProgress));

		float pullProgress = InterpolationUtils.rangeProgress(0.0F, 0.19999999F, progress);

		this.offsetZ = InterpolationUtils.lerp(this.viewDistance, this.viewDistance
				- this.radius, pullProgress);
	}

	@Override
	void stop() {
		this.mTranslateY = 0.0F;
		this.mAngle = 0.0F;
		updateLayout();
	}

	/**
	 * width and height drive the recentring in begin, setFlags, release and the offset animations;
	 * setBounds does not set them.
	 */
	@Override
	void setSize(int boundsWidth, int boundsHeight) {
		this.width = boundsWidth;
		this.height = boundsHeight;
	}

	/**
	 * Treats pageWidth + pageSize as the chord of a 60-degree slot: radius is the half chord over
	 * tan 30, and slantLength is the half chord over sin 30. With mUnitScale 53.33 and pageWidth
	 * 400, pageSize is 123 and the half chord 200 + 61 = 261. That gives radius about 452,
	 * slantLength 522 and stepSize 523.
	 */
	void updateLayout() {
		if (this.host.getLastIndex() > 0) {
		}

		this.pageSize = ((int) (this.mUnitScale
				* (float) Math.tan(Math.toRadians(ANGLE_PER_UNIT) / 2.0D) * 4.0F));

		this.radius = ((float) ((this.pageWidth / 2 + this.pageSize / 2) / Math
				.tan(Math.toRadians(ANGLE_PER_UNIT) / 2.0D)));

		this.slantLength = ((float) ((this.pageWidth / 2 + this.pageSize / 2) / Math
				.sin(Math.toRadians(ANGLE_PER_UNIT) / 2.0D)));

		this.depthZ = (this.viewDistance - this.radius);
		// depthLimit lies slantLength beyond depthZ; setWidth and setHeight move the centre page
		// toward it.
		this.depthLimit = (this.depthZ + this.slantLength);

		GLContentView obj = ((GLView) this.host).getGLRootView();

		if (obj != null) {
			this.scale = obj.getScaleForDepth(this.depthLimit);

			// Keep the projected scale from dropping below 0.75
			if (this.scale < 0.75F) {
				this.scale = 0.75F;
				// When clamped, depthLimit moves to the depth that gives 0.75, so setTranslation
				// and setPivot divide by at least 0.75 once this has run with a root view.
				this.depthLimit = obj.getDepthForScale(this.scale);
			}
		}

		this.stepSize = (this.pageWidth + this.pageSize);
		// The cast truncates before the integer halving: pageHeight 600 gives 104, then 52.
		this.mSideInset = ((int) (Math.sin(Math.toRadians(10.0D)) * this.pageHeight) / 2);
	}

	/**
	 * With at least three pages, uses the full layout. Otherwise radius and slantLength both come
	 * from pageWidth/2 + pageSize over a fixed tangent, and stepSize, depthZ and scale keep their
	 * values.
	 */
	@Override
	void setIndex(int index) {
		this.pageCount = index;

		if (this.host.getLastIndex() >= 3) {
			updateLayout();
		} else {
			double distance = (this.pageWidth / 2 + this.pageSize)
					/ Math.tan(1.0471975511965976D);
			this.radius = (float) distance;
			this.slantLength = (float) distance;
		}
	}

	/**
	 * pageOffset turns the host's getMaxIndex value into page units at pageWidth * 0.6 per page:
	 * 240 with pageWidth 400 gives 1.0.
	 */
	@Override
	void setRange(int offset, int pageCount) {
		this.focusIndex = offset;
		this.pageOffset = (this.host.getMaxIndex() / (this.pageWidth * 0.6F));
	}

	@Override
	void setSpeed(float speed) {
		this.mRotation = speed;
	}

	@Override
	void setOffset(int dx, int dy) {
		this.pageOffset = (this.host.getMaxIndex() / (this.pageWidth * 0.6F));
	}

	@Override
	void setOpacity(float alpha) {
		this.pitch = alpha;
	}

	@Override
	void setColor(int color) {
		this.focusIndex = color;
	}

	@Override
	float getCurrentX() {
		return this.stepSize;
	}

	/**
	 * Returns the same array on each call, refilled with the centre x, the centre y raised by half
	 * a page height, and viewDistance.
	 */
	@Override
	float[] getMatrix() {
		this.mPosition[0] = this.centerX;
		this.mPosition[1] = (this.centerY + this.pageHeight / 2);
		this.mPosition[2] = this.viewDistance;
		return this.mPosition;
	}

	/**
	 * Sets sizes and the focus in one call. Here the division is in float: 720 and 400 give 54. It
	 * skips updateLayout, so slantLength, depthZ, depthLimit, scale and mSideInset keep their
	 * earlier values.
	 */
	@Override
	public void setBoundsWithDuration(int pageWidth, int pageHeight,
			int boundsWidth, int boundsHeight, int index) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.centerX = (boundsWidth / 2);
		this.centerY = (-boundsHeight / 2);
		this.mUnitScale = (boundsWidth * 18 / 0.6F / this.pageWidth);

		if (this.host.getLastIndex() > 0) {
		}

		this.pageSize = ((int) (this.mUnitScale
				* (float) Math.tan(Math.toRadians(ANGLE_PER_UNIT) / 2.0D) * 4.0F));
		this.radius = ((float) ((this.pageWidth / 2 + this.pageSize / 2) / Math
				.tan(Math.toRadians(ANGLE_PER_UNIT) / 2.0D)));

		this.focusIndex = index;

		GLContentView mView = ((GLView) this.host).getGLRootView();

		if (mView != null) {
			this.viewDistance = mView.getDepthForScale(0.6F);
		}

		this.stepSize = (this.pageWidth + this.pageSize);
	}

	/**
	 * Returns pageAngle in radians: with focusIndex 0 and mAngle 0, position 1 gives 60 degrees,
	 * about 1.047.
	 */
	@Override
	public double computeDelay(int position) {
		float delayDegree = pageAngle(position);
		double delay = delayDegree * Math.PI / 180.0D;
		return delay;
	}

	@Override
	float getCurrentY() {
		return this.viewDistance;
	}

	@Override
	int getState() {
		return 10;
	}

	@Override
	void refresh() {
		this.mTiltAngle = 10;
	}

	@Override
	void setVisible(boolean status) {
		this.visible = status;
	}

	@Override
	float getScale() {
		return -this.radius;
	}

	/**
	 * Rebuilds the shared transformMatrix: move to the tilt pivot from setTarget, tilt by
	 * mTiltAngle, then shift by half a page in x and a page height in y. A later call changes the
	 * object that earlier calls returned.
	 */
	@Override
	AnimationTransform getAnimation() {
		this.transformMatrix.reset();
		this.tempMatrix.reset();
		this.transformMatrix.translate(this.centerX, this.centerY - this.pageHeight / 2,
				this.depthZ + this.radius);
		this.tempMatrix.rotate(this.mTiltAngle, 1.0F, 0.0F, 0.0F);

		this.transformMatrix.concat(this.tempMatrix);
		this.tempMatrix.reset();
		this.tempMatrix.translate(-this.pageWidth / 2, this.pageHeight, 0.0F);

		this.transformMatrix.concat(this.tempMatrix);

		return this.transformMatrix;
	}

	/**
	 * Pushes the centre page toward depthLimit less mSideInset and moves offsetY to -height * 0.4,
	 * the base that setPivot measures from.
	 */
	@Override
	void setWidth(float progress) {
		this.offsetZ = InterpolationUtils.lerp(this.viewDistance, this.depthLimit
				- this.mSideInset, progress);

		this.offsetY = InterpolationUtils.lerp(-this.height / 2, -this.height
				* 0.4F, progress);
	}

	/**
	 * Reverses setWidth and also returns offsetX and offsetY to the centre from wherever
	 * setTranslation and setPivot left them. Start values are captured only when progress is
	 * exactly 0.
	 */
	@Override
	void setHeight(float progress) {
		this.offsetZ = InterpolationUtils.lerp(this.depthLimit
				- this.mSideInset, this.viewDistance, progress);

		if (progress == 0.0F) {
			this.savedOffsetX = this.offsetX;
			this.savedOffsetY = this.offsetY;
		}

		this.offsetX = InterpolationUtils.lerp(this.savedOffsetX,
				this.width / 2, progress);

		this.offsetY = InterpolationUtils.lerp(this.savedOffsetY,
				-this.height / 2, progress);
	}

	/**
	 * Divides a screen-space difference by scale: left 100, right 40 and scale 0.75 put the page
	 * 80 from width/2.
	 */
	@Override
	void setTranslation(float leftAspectRatio, float rightAspectRatio) {
		this.offsetX = ((leftAspectRatio - rightAspectRatio) / this.scale + this.width / 2);
	}

	@Override
	void setPivot(float leftEdge, float topEdge) {
		this.offsetY = ((topEdge - leftEdge) / this.scale - this.height * 0.4F);
	}
}
