/*
 * Draws a floating copy of a dragged GL view in the top container and moves it with the finger in
 * 3D. startDrag must come first. It reads position, depth and a numeric mode from dragInfo, builds
 * the layout params, starts the fade animator and adds this view to the container.
 * updateDragPosition then moves the view on each touch by unprojecting the screen point through
 * the root view, either directly in mode 0 or through computeTransform's rotation-aware transform
 * when the mode is above 0. onDraw applies alpha, depth translation, mode-dependent tilt and an
 * optional fling, then draws the source view itself.
 */
package com.go.launchershell.drag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.TopGlContainer;
import com.go.launchershell.appdrawer.RandomSpinAnimationFactory;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;

public class DragView extends GLView implements FadeListener {
    private int dockPadding = 0;
    private boolean rotate3D = false;

    /**
     * Upper limit for the pivot shift in onDraw when the view has scrolled above the top edge; set
     * in startDrag from the first child of a group source.
     */
    private float maxScrollOffset;
    /**
     * Created by startFling and read only while flinging is true.
     */
    private SlideAnimation flingAnimation;

    private AnimationTransform baseTransform = new AnimationTransform();
    private AnimationTransform transform = new AnimationTransform();
    private AnimationTransform tmpTransform = new AnimationTransform();

    private FinishCallback endCallback;


    /** The application's container. */
    private TopGlContainer container = null;

    /** True if a fling is in progress */
    private boolean flinging = false;

    final int tiltStepBase = 3;
    final int tiltStepMid = 4;
    final int tiltStepHigh = 5;
    final int dropStep = 6;
    final int flingStep = 7;
    final int scaleStep = 8;
    final int depthStep = 9;
    final int shadowStep = 10;
    final int settleStep = 11;
    final int fadeStep = 12;
    final int pressStep = 13;
    final int liftStep = 14;
    final int snapStep = 15;
    final int wobbleStep = 16;
    final int quarterTurn = 90;
    final int opaqueAlpha = 255;
    final int halfTurnLimit = 110;
    final int fullTurn = 180;

    /**
     * Animation controller used to drive our transitions.
     */
    FadeController dragAnimator;

    private Point touchPoint = null;

	private Rect clipRect = null;

    int dragAlpha;

    private float rotation;

    private boolean shouldDraw;

    /** The clip bounds in drawing. */
	private Rect clipBounds;

	private TopGlContainer.LayoutParams layoutParams;

	/**
	 * Scratch arrays reused on every move so no new arrays are allocated per touch event;
	 * pointBuffer receives the computed position and transformBuffer the unprojected point.
	 */
	final float[] pointBuffer;
	final float[] transformBuffer;

	private GLView dragSource;
    private float startScale;
    private float scale;


    float offsetX;
    float offsetY;

    private int touchX;
    private int touchY;
    private int touchOffsetX;
    private int touchOffsetY;
    
    /**
     * Numeric mode taken from dragInfo[3]: 0 positions by plain unprojection, values above 0 use
     * computeTransform, and values 1 to 4 select the tilt branches in onDraw.
     */
    private float dragMode;
	
    private int halfWidth;
    private int halfHeight;

    /**
     * 	Previous value of dragViewDepth.
     */
	private float prevDepth;
    private float dragViewDepth;
	private float dragX;
	private float dragY;

	private int layoutX;
	private int layoutY;

    /**
     * Returns null until startDrag has created the params.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return getDragLayoutParams();
    }

	public DragView(TopGlContainer container, Context context, GLView v, 
			int touchOffsetX, int touchOffsetY) {
        super(context);

        this.startScale = 1.0f;
        this.scale = 1.0f;
        prevDepth = 0;
        dragViewDepth = 100;
        dragX = 0;
        dragY = 0;
        dragAlpha = 0xFF;
        rotation = 0;
        shouldDraw = true;
        clipBounds = null;
        this.container = container;
        this.dragSource = v;
        this.pointBuffer = new float[3];
        this.transformBuffer = new float[3];
        // Half sizes are taken once from the source's size at construction and are used to centre
        // the view under the touch in modes above 0.
        halfWidth = v.getWidth() / 2;
        halfHeight = v.getHeight() / 2;
        this.touchOffsetX = touchOffsetX;
        this.touchOffsetY = touchOffsetY;
        dragAnimator = new FadeController(false, 110, this);
	}
    
	public GLView getDragSource() {
		return this.dragSource;
	}
	
    @Override
    protected void onMeasure(int w, int h) {
        setMeasuredDimension(dragSource.getWidth(), dragSource.getHeight());
    }
    
    public void setDragViewDepth(float dragViewDepth) {
    	if (dragViewDepth == this.dragViewDepth) {
    		return;
    	}
    	
    	// Only one depth change is accepted: the first change stores the old depth in prevDepth,
    	// and any later change to a different value throws because prevDepth is no longer 0. A
    	// call with the current value returns early and never throws.
    	if (prevDepth != 0) {
    		throw new RuntimeException(
    				"DragView.setDragViewDepth: mDragViewDepthPre != 0 (for test)");
    	}
    	
    	// computeDragPosition unprojects at dragViewDepth - prevDepth, so this keeps the touch
    	// mapping relative to the depth before the change.
    	prevDepth = this.dragViewDepth;
    	this.dragViewDepth = dragViewDepth;

    	invalidate();
    }

    public float getDragViewDepth() {
    	return this.dragViewDepth;
    }

	public void setShouldDraw(boolean b) {
		shouldDraw = b;
	}


    @Override
    protected void onDraw(GlCanvas canvas) {
        // The canvas alpha is saved here and restored after drawing, so the dragAlpha multiply
        // does not affect anything drawn later.
        int alpha = canvas.getAlpha();
        if (dragAlpha != 0xFF && !dragSource.isPressed()) {
            canvas.multiplyAlpha(dragAlpha);
        }

    	if (shouldDraw) {
    		// Moves the content to the drag offset and depth given by startDrag; with shouldDraw
    		// false the content stays at the layout position.
    		canvas.translate(dragX, dragY, dragViewDepth);
    	}
    	if (dragSource != null) {
            if (rotation != 0) {  
            	// Mode 1 without a fling tilts about the view's top-left corner: translate the
            	// corner to the origin, rotate about the X axis, translate back.
            	if ((dragMode == 1) && !flinging) {
            		if (getTop() >= 0) {
	                    canvas.translateFlipY(-getLeft(), -getTop());
	                    canvas.rotate(rotation, 1, 0, 0);
	                    canvas.translateFlipY(getLeft(), getTop());
            		} else if ((getTop() < 0) && (getTop() > -dragSource.getHeight() / 2)){
    	            	float tempDegree;
    	            	tempDegree = (float) (Math.acos((dragSource.getHeight() / 2
    	                    	- getTop()) / (float) dragSource.getHeight()) * 180 / Math.PI);
    	            	canvas.rotate(-tempDegree, 1, 0, 0);
            		}
            	} else if ((dragMode == 2) || (dragMode == 3) 
            			|| ((dragMode == 4) && !flinging)) {
            		// Modes 2 to 4 pivot on the view's top edge. With rotate3D, an opposite
            		// rotation about an axis dockPadding lower is added.
            		if (getTop() >= 0) {
	                    canvas.translateFlipY(0, -getTop());
	                    canvas.rotate(rotation, 1, 0, 0);
	                    if (rotate3D) {
	                    	canvas.translateFlipY(0, getTop() + dockPadding);
	                    	canvas.rotate(-rotation, 1, 0, 0);
	                    	canvas.translateFlipY(0, -getTop() - dockPadding);
	                    }
	                    canvas.translateFlipY(0, getTop());
            		} else if (getBottom() > 0) {
                        // Above the top edge, the pivot shifts by the hidden distance, capped at
                        // maxScrollOffset. For example, top -200 with a cap of 150 pivots at 150.
                        int translation = Math.abs(getTop());
                        if (translation > maxScrollOffset)
                            translation = (int) maxScrollOffset;
                        canvas.translateFlipY(0, translation);
                        canvas.rotate(rotation, 1, 0, 0);
	                    if (rotate3D) {
	                    	canvas.translateFlipY(0, dockPadding);
	                    	canvas.rotate(-rotation, 1, 0, 0);
	                    	canvas.translateFlipY(0, -dockPadding);
	                    }
                        canvas.translateFlipY(0, -translation);
            		} else {
                        // Once the view is fully above the edge (bottom <= 0), the pivot stays at
                        // the full maxScrollOffset.
                        canvas.translateFlipY(0, maxScrollOffset);
                        canvas.rotate(rotation, 1, 0, 0);
	                    if (rotate3D) {
	                    	canvas.translateFlipY(0, dockPadding);
	                    	canvas.rotate(-rotation, 1, 0, 0);
	                    	canvas.translateFlipY(0, -dockPadding);
	                    }
                        canvas.translateFlipY(0, -maxScrollOffset);
            		}
            	}
            }

            boolean flingDone = false;
            if (flinging) {
                // applyTransform reports completion. Until then each frame requests another
                // redraw, so the fling runs frame by frame.
                flingDone = flingAnimation.applyTransform(canvas, rotation, dragSource.getHeight(), dockPadding, 
                		dragMode);
                if (!flingDone) {
                	invalidate();	// keep flinging until done
                }
            }

            // Applies the sub-pixel remainder left over when the float position was cut to integer
            // layout coordinates.
            if ((offsetX != 0) && (offsetY != 0)) {
		 		canvas.translateFlipY(offsetX, offsetY);
            }

            if (clipBounds != null) {

                // Save and restore keep the clip limited to the source view's drawing.
                int restoreCount = canvas.save();
                canvas.clipToIntRect(clipBounds);
				dragSource.draw(canvas);
                canvas.restoreToCount(restoreCount);
            } else {
            	dragSource.draw(canvas);
            }

            canvas.setAlpha(alpha);	// restore alpha

            // The end callback runs after the final fling frame has been drawn, and it is cleared
            // so it fires only once.
            if (flinging && flingDone) {
                if (endCallback != null) {
                	endCallback.onFinish();
                	endCallback = null;
                }
            }
        }
    }
    
    public void setDragAlpha(int a) {
    	dragAlpha = a;
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Drops the source reference once detached; onDraw's later null check then skips drawing.
    	this.dragSource = null;
    }

	@Override
	public void onProgress(float progress, float endProgress) {
        // Maps fade progress to scale. With startScale 2, progress 0 gives (0 + 1)/2 = 0.5 and
        // progress 1 gives (1 + 1)/2 = 1; with startScale 1 the scale stays 1.
        scale = ((startScale - 1.0f) * progress + 1.0f) / startScale;
        invalidate();
	}

	@Override
	public void onFadeStart() {
	}
	
	@Override
	public void onFadeEnd() {
	}
	
	public void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}

    public int getLayoutX() {
    	return this.layoutX;
    }
    
    public int getLayoutY() {
    	return this.layoutY;
    }
    
	private void updateLayoutPosition(TopGlContainer.LayoutParams lp) {
		// The X position is wrapped by the container width, so a source at left 1500 in a
		// 1080-wide container lands at 420. A zero container width makes the int modulo throw
		// ArithmeticException.
		lp.posX = (dragSource.getLeft() % container.getWidth());
        lp.posY = dragSource.getTop();
	}	

	private void computeDragPosition(int x, int y, 
			TopGlContainer.LayoutParams lp, float[] dragPos, float[] touchPos) {
		float minWidth = lp.width;
		float minHeight = lp.height;

        // The touch offset is removed first, so the point under the finger, not the raw touch, is
        // unprojected.
        x -= touchOffsetX;
        y -= touchOffsetY;

        GLContentView rootView = container.getGLRootView();
        
        if (rootView != null) {
        	// Y is negated before and after unprojection because screen Y grows downward while the
        	// GL space used here has Y growing upward.
        	rootView.unproject(x, -y, dragViewDepth - prevDepth, touchPos);
        	touchPos[1] = -touchPos[1];
        }
        
		// Subtracting half the layout size centres the view on the unprojected point.
		dragPos[0] = touchPos[0] - (minWidth / 2);
		dragPos[1] = touchPos[1] - (minHeight / 2);
	}
	
	/**
	 * dragInfo must hold at least four values: x offset, y offset, depth and mode.
	 */
	public void startDrag(int touchX, int touchY, float[] dragInfo) {
		this.touchX = touchX;
		this.touchY = touchY;

		Animation animation = dragSource.getAnimation();
		// rotate3D turns on the extra counter-rotation in onDraw's mode 2 to 4 branches.
		if ((animation != null) && (animation instanceof Rotate3DAnimation)) {
			rotate3D = true;
		}

		dragX = dragInfo[0];
		dragY = dragInfo[1];
        dragViewDepth = dragInfo[2];
        dragMode = dragInfo[3];

		TopGlContainer.LayoutParams lp = new TopGlContainer.LayoutParams(new FrameLayout.LayoutParams(0, 0));
		lp.width = dragSource.getWidth();
		lp.height = dragSource.getHeight();
		offsetX = 0.0f;
        offsetY = 0.0f;

        // Mode 0 places the view under the touch, keeping the integer part in the layout params
        // and the fraction in offsetX/offsetY. Other modes keep the source view's own position.
        if (dragMode == 0.0f) {
    		final float[] pos = pointBuffer;
    		computeDragPosition(touchX, touchY, lp, pos, transformBuffer);
	        lp.posX = (int) pos[0];
	        lp.posY = (int) pos[1];
	        offsetX = pos[0] - lp.posX;
	        offsetY = pos[1] - lp.posY;
        } else {
        	updateLayoutPosition(lp);
        }

    	if ((dragMode == 2) || (dragMode == 3) || (dragMode == 4)) {
    		// For a group source, dockPadding is the first child's height, and maxScrollOffset is
    		// that child's top plus its height.
    		if (dragSource instanceof GLViewGroup) {
	    		GLViewGroup glGroup = (GLViewGroup) dragSource;
	    		GLView panel = glGroup.getChildAt(0);
	    		dockPadding = panel.getHeight();
	    		maxScrollOffset = panel.getTop() + dockPadding;
    		}
    	}
        layoutX = lp.posX;
        layoutY = lp.posY;

        // Params are marked clean and kept in layoutParams; updateDragPosition edits the same
        // object later.
        lp.dirty = false;
		setLayoutParams(lp);
		layoutParams = lp;

		// Starts at 1/startScale so the first onProgress frame matches.
		scale = 1f / startScale;

		dragAnimator.animateTo(true);

		if (dragSource.getAnimation() != null) {
			new RandomSpinAnimationFactory().createSlowSpinAnimation();
		}
		container.addView(this);
	}
	
    boolean updateDragPosition(int touchX, int touchY) {
    	this.touchX = touchX;
    	this.touchY = touchY;
    	TopGlContainer.LayoutParams lp = layoutParams;
    	// Returns false before startDrag, because there are no layout params to update yet.
    	if (lp == null) {
    		return false;
    	}
    	
		int finalX;
		int finalY;
    	final int oldX = getLeft();
    	final int oldY = getTop();
    	final float[] pos = pointBuffer;

        int x = touchX;
        int y = touchY;
        offsetX = 0.0f;
        offsetY = 0.0f;
        // Modes above 0 map the touch through the tilt-aware transform and then subtract the touch
        // offset and half size to get the top-left corner.
        if (dragMode > 0) {
        	computeTransform(x, y, pos, transformBuffer);
        	
        	finalX = (int) (pos[0] - touchOffsetX - halfWidth);
        	finalY = (int) (pos[1] - touchOffsetY - halfHeight);
        } else {
	        computeDragPosition(touchX, touchY, lp, pos, transformBuffer);

	        finalX = (int) pos[0];
	        finalY = (int) pos[1];
	        offsetX = pos[0] - finalX;
	        offsetY = pos[1] - finalY;
        }
        // The view is shifted by the difference from its current bounds rather than laid out
        // again, and the params are updated to match.
        offsetLeftAndRight(finalX - oldX);
		offsetTopAndBottom(finalY - oldY);
		lp.posX = finalX;
		lp.posY = finalY;

		invalidate();
		return true;
    }

    public void removeFromContainer() {
        container.removeView(this);
    }

    public void removeFromContainerInLayout() {
        container.removeViewInLayout(this);
    }

	private void computeTransform(float x, float y, float[] dragPos, float[] v) {
    	GLContentView rootView = this.getGLRootView();
        // The extra depth is d*cos(90 + rotation), where d = top + halfHeight + touchOffsetY. For
        // example, rotation -30 and d = 200 give 200*cos(60) = 100. It is clamped so the depth
        // never drops below dragViewDepth.
        float mDegree = (90 + rotation);
	    float mAppendDepth = (float) ((getTop() + getHalfHeight() + touchOffsetY) 
				* Math.cos(mDegree * Math.PI / 180));
		float depth = dragViewDepth + mAppendDepth;
		if (depth < dragViewDepth) {
			depth = dragViewDepth;
		}
    	
        if (rootView != null) {
        	rootView.unproject(x, -y, depth, v);
        }

        AnimationTransform tran, tmpTran;
        tmpTran = tmpTransform;

        tran = transform;
        // Rebuilds the same drag translation and tilt that onDraw applies, starting from the
        // untouched baseTransform, so the mapped touch matches what is drawn.
        tran.set(baseTransform);

        tmpTran.reset();
        tmpTran.translate(dragX, dragY, dragViewDepth);
        tran.concat(tmpTran);
        if (getTop() >= 0) {
            tmpTran.reset();
            tmpTran.rotate(rotation, 1, 0, 0);
            tran.concat(tmpTran);
        } else if ((getTop() < 0) && (getTop() > -dragSource.getHeight() / 2)){
        	float tempDegree;
        	tempDegree = (float) (Math.acos((dragSource.getHeight() / 2
                	- getTop()) / (float) dragSource.getHeight()) * 180 / Math.PI);
            tmpTran.reset();
            tmpTran.rotate(-tempDegree, 1, 0, 0);
            tran.concat(tmpTran);
        }
        
        // The unprojected point is mapped at the adjusted depth, then Y is negated back to screen
        // orientation.
        v[2] = depth;
        tran.mapPoints(v, 0, dragPos, 0, 1);
        dragPos[1] = -dragPos[1];
	}

    public TopGlContainer.LayoutParams getDragLayoutParams() {
        return layoutParams;
    }
    
    public void setRotation(float rotation) {
    	this.rotation = rotation;
    }
    
    /**
     * The drag view grows from 1/initialScale of its size to full size as it fades in; 0
     * (startDrag's default) keeps 1.
     */
    public void setInitialScale(float initialScale) {
        // Non-positive values fall back to 1, which disables the scale-in.
        startScale = initialScale > 0 ? initialScale : 1.0f;
    }

    public float getScale() {
    	return scale;
    }
    
    public int getHalfWidth() {
    	return halfWidth;
    }
    
    public int getHalfHeight() {
    	return halfHeight;
    }
    
    public float getDragMode() {
    	return dragMode;
    }

    public void startFling(float dragStartX, float dragStartY, float dragEndX, float dragEndY, long time) {
        flinging = true;
        flingAnimation = new SlideAnimation(dragStartX, dragStartY, dragEndX, dragEndY);
        // The start time uses the animation clock, so the first drawn frame counts as elapsed time
        // 0.
        flingAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        flingAnimation.setDuration(time);

        // update the shell
        invalidate();
    }

    public void setEndCallback(FinishCallback endCallback) {
        this.endCallback = endCallback;
    }

	@Override
	public void cleanup() {
		if (dragAnimator != null) {
			// Detaches this view from the animator so no further fade callbacks reach it after
			// cleanup.
			dragAnimator.listener = null;
		}
		super.cleanup();
	}

	/**
	 * @return the dragAlpha
	 */
	public int getDragAlpha() {
		return dragAlpha;
	}
	
	/**
	 * Set the bounds clip for DragView canvas.
	 */
	public void setClipBounds(Rect rect) {
		// null turns clipping off. Otherwise the rect is copied into a reused instance, so later
		// changes by the caller do not affect drawing.
		if (rect == null) {
			clipBounds = null;
		} else {
			if (clipBounds == null) {
				clipBounds = new Rect(rect);
			} else {
				clipBounds.set(rect);
			}
		}
	}
	
	public void applyPressedState(boolean pressed) {
		final GLView viewRef = this.dragSource;
            PorterDuff.Mode mode = null;
            // Pressed applies a SRC_ATOP tint and alpha 204 of 255. Unpressed passes a null mode
            // and full alpha. Source types other than the four handled here are left unchanged.
            if (pressed) {
                mode = PorterDuff.Mode.SRC_ATOP;
            }

            int alpha = 0xff;
            if (pressed) {
                alpha = 204;
            }
            if (viewRef instanceof GLModelIconView) {
                final GLModelIconView ref = (GLModelIconView) viewRef;
				ref.setIconColorFilter(0xAAFF0000, mode);
                ref.setIconAlpha(alpha);
            }else if(viewRef instanceof GLWidgetView){
            	final GLWidgetView ref = (GLWidgetView) viewRef;
            	ref.setColorFilter(0xAAFF0000, mode);
                ref.setAlpha(alpha);
            }else if (dragSource instanceof FolderViewContainer){
            	FolderViewContainer ref = (FolderViewContainer)dragSource;
            	ref.setBackgroundTint(0xAAFF0000, mode);
            	ref.setIconAlpha(alpha);
            } else if (dragSource instanceof MultiGatherView) {
            	final MultiGatherView ref = (MultiGatherView) dragSource;
            	ref.setColorFilter(0xAAFF0000, mode);
            	ref.setChildAlpha(alpha);
            }
	}
	
	@Override
	public void invalidate() {
	        // Invalidates a parent region centred on the last touch point and extending the view's
	        // width and height on each side, instead of the view's own bounds.
	        int touchXOld = touchX;
	        int touchYOld = touchY;

		int width = getWidth();
		int height = getHeight();
		
        GLViewParent parent = getGLParent();
        if (parent != null) 
        	((GLView)parent).invalidate(touchXOld - width, touchYOld - height, width + touchXOld, height + touchYOld);       
    }

}
