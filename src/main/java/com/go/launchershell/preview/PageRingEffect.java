/*
 * Lays the preview pages out side by side in a horizontal row, each slot pageWidth + 54 wide, and
 * draws them through a GL canvas. The host's centre page is drawn last, with its own offsets.
 * updateLayout derives a radius from the page count; it sets how far row pages sit in front of
 * depthZ, along with the depthLimit and scale used by the centre-page animations. The progress
 * setters move depthZ, the centre-page offsets and translateY, which setTarget and pageOffset read
 * on each frame.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

public class PageRingEffect extends PreviewLayoutBase {
	float radius;
	private float scale;
	float viewDistance;
	float depthZ;
	float depthLimit;
	float slantLength;
	float spacing;
	int pageWidth;
	int pageHeight;
	int viewWidth;
	int viewHeight;
	float centerX;
	float centerY;
	float offsetX;
	float offsetY;
	float offsetZ;
	float rollAngle;
	float pitch;
	private float scrollOffset;
	int pageCount;
	private int focusIndex;
	float translateY;
	float topY;
	float unitScale;
	float[] position;
	private float[] transformBuffer;
	private float[] itemPosition;
	private float[] itemOffset;
	AnimationTransform pageMatrix;
	final float baseScale = 0.6F;
	private float savedX;
	private float savedY;
	private AnimationTransform outMatrix;
	PreviewScreenProvider host;

	public PageRingEffect(PreviewScreenProvider host) {
		this.pageMatrix = new AnimationTransform();

		this.transformBuffer = new float[4];

		this.itemPosition = new float[4];

		this.itemOffset = new float[4];

		this.pageCount = 1;
		this.position = new float[3];
		this.outMatrix = new AnimationTransform();

		this.host = host;
	}

	/**
	 * Scrolls the row by scrollOffset, then moves it to the centre and depth and pitches it. Only
	 * pages focusIndex - 1 to focusIndex + 1 that are below lastIndex are drawn.
	 */
	@Override
	public void setTarget(GlCanvas canvas) {
		canvas.translate(scrollOffset, 0.0f, 0.0f);
		canvas.translate(this.centerX, this.centerY, this.depthZ);
		if (this.pitch != 0.0f) {
			canvas.rotate(this.pitch, 1.0f, 0.0f, 0.0f);
		}			
		float[] pos = this.itemPosition;
		float[] off = this.itemOffset;
		// This is integer division, so an odd width of 401 gives -200.
		float halfWidth = (float) ((0 - this.pageWidth) / 2);
		float halfHeight = (float) (this.pageHeight / 2);
		float z = this.radius;

		pos[0] = halfWidth;
		pos[1] = halfHeight;
		pos[2] = z;

		AnimationTransform animTrans = this.pageMatrix;
		float[] mv = this.transformBuffer;

		// Reads the canvas matrix into pageMatrix and maps transformBuffer through it once; every
		// computeMatrix call gets the same result.
		canvas.getMatrix(animTrans.getValues(), 0);
		animTrans.mapPoint(mv, 0);
		
		int lastIndex = this.host.getLastIndex();
		int cur = (this.focusIndex - 1 > 0) ? (this.focusIndex - 1) : 0;
		
		// Only the focused page and its direct neighbours are drawn
		for (; cur < this.focusIndex + 2 && cur < lastIndex  ; cur++) {
			float offX = pageOffset(cur);
		
			// The centre page is skipped here and drawn after the loop.
			if (cur != this.host.getCenterIndex()) {
				int restoreCount = canvas.save();
				canvas.translateFlipY(offX, 0.0f);
				off[0] = offX;
				off[1] = 0.0f;
				off[2] = 0.0f;

				canvas.translate(halfWidth, halfHeight, z);
				// Compared with PageCylinderEffect, the argument order differs: the page offset
				// comes first and the fixed corner-and-radius point third.
				this.host.computeMatrix(off, null, pos, mv);
				this.host.drawScreen(canvas, cur);
				canvas.restoreToCount(restoreCount);
			}
		}

		canvas.restore();
		// -1 means there is no centre page.
		if (this.host.getCenterIndex() != -1) {
			int restoreCount = canvas.save();

			// The host's getRowCount and getPageCount values are added and subtracted as given.
			canvas.translate(this.offsetX + this.host.getRowCount(), this.offsetY - this.host.getPageCount(),
					this.offsetZ);
			if (this.rollAngle != 0.0f) {
				canvas.rotate(this.rollAngle, 0.0f, 0.0f, 1.0f);
			}

			canvas.translate(halfWidth, halfHeight, 0.0f);
			canvas.writeMatrixTo(animTrans);
			animTrans.mapPoint(mv, 0);

			this.host.computeMatrix(null, null, null, mv);
			this.host.drawScreen(canvas, this.host.getCenterIndex());
			canvas.restoreToCount(restoreCount);
		}
	}

	/**
	 * Multiplies the host's value for the page by the slot width, and adds translateY for pages at
	 * or after the focus. With pageWidth 400 the slot is 454, so value 2 gives 908, or 1362 once
	 * setRotation has moved translateY a full slot.
	 */
	private float pageOffset(int position) {
		float offsetX = this.host.getValueAt(position)
				* (float) (this.pageWidth + 54);
		if (position >= this.focusIndex) {
			offsetX += this.translateY;
		}

		return offsetX;
	}

	@Override
	void setSize(int boundsWidth, int boundsHeight) {
		viewWidth = boundsWidth;
		viewHeight = boundsHeight;
	}

	@Override
	public void setBounds(int boundsWidth, int boundsHeight, int pageWidth,
			int pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;

		// The integer division runs before the division by 0.6: 720 and 400 give 53.33, while
		// setBoundsWithDuration gets 54.
		this.unitScale = (boundsWidth * 18 / this.pageWidth / 0.6F);

		this.centerX = (boundsWidth / 2);
		this.centerY = (-boundsHeight / 2);

		GLContentView obj = ((GLView) this.host).getGLRootView();

		if (obj != null)
			this.viewDistance = obj.getDepthForScale(0.6F);

		updateLayout();
	}

	/**
	 * Moves depthZ from viewDistance - radius to -radius and offsetZ from viewDistance to 0.
	 * setScale runs the same values backwards, and reset jumps to this end state.
	 */
	@Override
	void setAlpha(float progress) {
		this.depthZ = InterpolationUtils.interpolate(this.viewDistance - this.radius,
				-this.radius, progress, 0.0f, 1.0f);
		this.offsetZ = InterpolationUtils.interpolate(this.viewDistance, 0.0f,
				progress, 0.0f, 1.0f);
	}

	@Override
	void reset() {
		this.depthZ = -this.radius;
		this.offsetZ = 0.0F;
	}

	@Override
	void setScale(float progress) {
		this.depthZ = InterpolationUtils.interpolate(-this.radius, this.viewDistance
				- this.radius, progress, 0.0F, 1.0F);
		this.offsetZ = InterpolationUtils.interpolate(0.0F, this.viewDistance,
				progress, 0.0F, 1.0F);
	}

	/**
	 * Matches setScale's end in depthZ and offsetZ, and recentres horizontally.
	 */
	@Override
	void begin() {
		this.depthZ = (this.viewDistance - this.radius);
		this.offsetZ = (this.viewDistance);
		this.centerX = (this.viewWidth / 2);
	}

	/**
	 * Uses the same four stages as PageCylinderEffect.setRotation, except the first slides
	 * translateY by one slot instead of turning an angle.
	 */
	@Override
	void setRotation(float progress) {
		float shiftProgress = InterpolationUtils.rangeProgress(0.0F, 0.3F, progress);
		this.translateY = InterpolationUtils.lerp(0.0F,
				this.pageWidth + 54, shiftProgress);

		updateLayout();

		float dropProgress = InterpolationUtils.rangeProgress(0.3F, 0.6F, progress);
		this.offsetY = InterpolationUtils.decelerate(this.topY, -this.viewHeight / 2, dropProgress);

		float swingProgress = InterpolationUtils.rangeProgress(0.6F, 0.8F, progress);
		this.rollAngle = InterpolationUtils.lerp(-8.0F, 8.0F,
				InterpolationUtils.getInterpolator(3).getInterpolation(swingProgress));

		float pushProgress = InterpolationUtils.rangeProgress(0.8F, 1.0F, progress);
		this.offsetZ = InterpolationUtils.lerp(this.viewDistance - this.radius,
				this.viewDistance, pushProgress);
	}

	@Override
	void end() {
		updateLayout();
		this.translateY = 0.0F;
		this.rollAngle = 0.0F;
	}

	@Override
	public void setFlags(boolean left, boolean rotation) {
		this.centerX = (this.viewWidth / 2);
		this.centerY = (-this.viewHeight / 2);
		this.depthZ = (-this.radius);
		this.pitch = 0.0F;
		this.offsetX = (this.viewWidth / 2);
		this.offsetY = (-this.viewHeight / 2);
		this.offsetZ = 0.0F;
	}

	@Override
	public void release() {
		this.centerX = (this.viewWidth / 2);
		this.centerY = (-this.viewHeight / 2);
		this.depthZ = (-this.radius);
		this.pitch = 0.0F;
		this.offsetX = (this.viewWidth / 2);
		this.offsetY = (-this.viewHeight / 2);
		this.offsetZ = this.viewDistance;
	}

	/**
	 * Parks the centre page where setRotation starts: offsetZ at viewDistance - radius and offsetY
	 * at topY, the projected y at that depth plus a page height. transformBuffer[2] is cleared
	 * first because the array is passed into projectAtDepth.
	 */
	@Override
	void pause() {
		this.offsetX = (this.viewWidth / 2);
		this.offsetZ = (this.viewDistance - this.radius);
		this.rollAngle = 0.0F;

		GLContentView obj = ((GLView) this.host).getGLRootView();

		this.transformBuffer[2] = 0.0F;
		if (obj != null) {
			obj.projectAtDepth(this.viewDistance - this.radius,
					this.transformBuffer);
			this.topY = (this.transformBuffer[1] + this.pageHeight);
			this.offsetY = this.topY;
		}
	}

	/**
	 * Sets up the start of setDepth at viewDistance and mid height, recomputing topY as in pause.
	 */
	@Override
	void resume() {
		this.offsetX = (this.viewWidth / 2);
		this.offsetZ = this.viewDistance;
		this.rollAngle = 0.0F;

		GLContentView obj = ((GLView) this.host).getGLRootView();

		this.transformBuffer[2] = 0.0F;
		if (obj != null) {
			obj.projectAtDepth(this.viewDistance - this.radius,
					this.transformBuffer);
			this.topY = (this.transformBuffer[1] + this.pageHeight);
			this.offsetY = (-this.viewHeight / 2);
		}
	}

	/**
	 * Runs the stages of setRotation in reverse; in the last one translateY slides a full slot the
	 * other way.
	 */
	@Override
	void setDepth(float progress) {
		float shiftProgress = InterpolationUtils.rangeProgress(0.7F, 1.0F, progress);
		this.translateY = InterpolationUtils.lerp(0.0F,
				-(this.pageWidth + 54), shiftProgress);

		updateLayout();

		float liftProgress = InterpolationUtils.rangeProgress(0.39999998F, 0.7F, progress);
		this.offsetY = InterpolationUtils.accelerate(-this.viewHeight / 2, this.topY,
				liftProgress);

		float swingProgress = InterpolationUtils.rangeProgress(0.19999999F, 0.39999998F, progress);
		this.rollAngle = InterpolationUtils.lerp(-8.0F, 8.0F,
				InterpolationUtils.getInterpolator(3).getInterpolation(swingProgress));

		float pullProgress = InterpolationUtils.rangeProgress(0.0F, 0.19999999F, progress);
		this.offsetZ = InterpolationUtils.lerp(this.viewDistance,
				this.viewDistance - this.radius, pullProgress);
	}

	@Override
	void stop() {
		this.translateY = 0.0F;
		updateLayout();
	}

	/**
	 * Splits 360 degrees by the host's last index in integer division, or by 4 when that index is
	 * not positive: 5 gives 72, 7 gives 51. spacing is unitScale * tan(half angle) * 4. radius is
	 * (pageWidth/2 + spacing) over tan(half angle), and slantLength is the same over sin(half
	 * angle).
	 */
	void updateLayout() {
		
		int lastIndex = this.host.getLastIndex();
		int angleUnit;
		if (lastIndex > 0) {
			angleUnit = 360 / lastIndex;
		} else {
			angleUnit = 360 / 4;
		}

		this.spacing = (this.unitScale * (float) Math.tan(Math.toRadians(angleUnit)
				/ 2.0D) * 4.0F);
		this.radius = ((float) ((this.pageWidth / 2 + this.spacing) / Math
				.tan(Math.toRadians(angleUnit) / 2.0D)));
		
		this.slantLength = ((float) ((this.pageWidth / 2 + this.spacing) / Math
				.sin(Math.toRadians(angleUnit) / 2.0D)));

		// depthZ is reset on every call, including from setRotation and setDepth.
		this.depthZ = (this.viewDistance - this.radius);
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
	}

	/**
	 * With fewer than three pages, radius and slantLength come from a fixed tangent instead.
	 * scrollOffset shifts the row by the scroll progress times the full row length: 0.5, pageWidth
	 * 400 and lastIndex 4 give -908.
	 */
	@Override
	void setIndex(int position) {
		if (this.host.getLastIndex() >= 3) {
			updateLayout();
		} else {
			double distance = (this.pageWidth / 2 + this.spacing)
					/ Math.tan(1.0471975511965976D);
			this.radius = (float) distance;
			this.slantLength = (float) distance;
		}

		this.scrollOffset = (-this.host.getScrollProgress() * (
				(this.pageWidth + 54) * this.host.getLastIndex()));
	}

	@Override
	void setRange(int offset, int pageCount) {
		this.focusIndex = offset;
	}

	@Override
	void setSpeed(float speed) {
		this.rollAngle = speed;
	}

	@Override
	void setOffset(int dx, int dy) {
		this.scrollOffset = (-this.host.getScrollProgress() * (
				(this.pageWidth + 54) * this.host.getLastIndex()));
	}

	@Override
	void setOpacity(float alpha) {
		this.pitch = alpha;
	}
	
	@Override
	void setColor(int color) {
		this.focusIndex = color;
	}

	/**
	 * Returns the slot width that pageOffset and scrollOffset use.
	 */
	@Override
	float getCurrentX() {
		return this.pageWidth + 54;
	}

	@Override
	float[] getMatrix() {
		this.position[0] = this.centerX;
		this.position[1] = (this.centerY + this.pageHeight / 2);
		this.position[2] = this.viewDistance;
		return this.position;
	}

	/**
	 * Repeats the size and ring math of setBounds and updateLayout without the depth and scale
	 * steps, and sets the focus; its float division gives unitScale 54 for 720 and 400.
	 */
	@Override
	public void setBoundsWithDuration(int pageWidth, int pageHeight,
			int boundsWidth, int boundsHeight, int index) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.centerX = (boundsWidth / 2);
		this.centerY = (-boundsHeight / 2);

		this.unitScale = (boundsWidth * 18 / 0.6F / this.pageWidth);

		int lastIndex = this.host.getLastIndex();
		int angleUnit;
		if (lastIndex > 0) {
			angleUnit = 360 / lastIndex;
		} else {
			angleUnit = 360 / 4;
		}

		this.spacing = (this.unitScale * (float) Math.tan(Math.toRadians(angleUnit)
				/ 2.0D) * 4.0F);
		this.radius = ((float) ((this.pageWidth / 2 + this.spacing) / Math
				.tan(Math.toRadians(angleUnit) / 2.0D)));

		this.focusIndex = index;
		GLContentView obj = ((GLView) this.host).getGLRootView();

		if (obj != null)
			this.viewDistance = obj.getDepthForScale(0.6F);
	}

	@Override
	public double computeDelay(int position) {
		return 0.0D;
	}

	@Override
	float getCurrentY() {
		return this.viewDistance;
	}

	@Override
	int getState() {
		return 0;
	}

	@Override
	void refresh() {
	}

	@Override
	void setVisible(boolean status) {
	}

	@Override
	float getScale() {
		return -this.radius;
	}

	/**
	 * Returns the shared outMatrix, reset to a translation by viewDistance in z.
	 */
	@Override
	AnimationTransform getAnimation() {
		this.outMatrix.reset();
		this.outMatrix.translate(0.0F, 0.0F, this.viewDistance);
		return this.outMatrix;
	}

	/**
	 * Pushes the centre page toward depthLimit while holding offsetY at mid height.
	 */
	@Override
	void setWidth(float progress) {
		this.offsetZ = InterpolationUtils.lerp(this.viewDistance,
				this.depthLimit, progress);
		this.offsetY = (-this.viewHeight / 2);
	}

	/**
	 * Returns the offsets to the centre; start values are captured only on a call with progress
	 * exactly 0.
	 */
	@Override
	void setHeight(float progress) {
		this.offsetZ = InterpolationUtils.lerp(this.depthLimit, this.viewDistance,
				progress);

		if (progress == 0.0F) {
			this.savedX = this.offsetX;
			this.savedY = this.offsetY;
		}

		this.offsetX = InterpolationUtils.lerp(this.savedX, this.viewWidth / 2,
				progress);
		this.offsetY = InterpolationUtils.lerp(this.savedY, -this.viewHeight / 2,
				progress);
	}

	/**
	 * Divides the screen-space difference by scale: start 100, end 40 and scale 0.75 put the page
	 * 80 right of centre.
	 */
	@Override
	void setTranslation(float startX, float endX) {
		this.offsetX = ((startX - endX) / this.scale + this.viewWidth / 2);
	}

	/**
	 * Applies the same conversion vertically, measured from -viewHeight/2.
	 */
	@Override
	void setPivot(float startY, float endY) {
		this.offsetY = ((endY - startY) / this.scale - this.viewHeight / 2);
	}
}
