/*
 * Wraps an icon child (index 0) and a badge child (index 1) in a linear layout. When drawing, it
 * applies an optional opacity and a Z rotation. It also draws a nine-patch background that scales
 * in when expanded and out when collapsed. The hit rectangle is narrowed to the icon, or to the
 * icon and badge together, padded on each side. Colour-filter, alpha and press handling are
 * forwarded to the icon child when it is one of the 3D model views.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.component.GLViewCallback;
import com.go.gl.animation.ProgressAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

public class GLModelIconView extends GLLinearLayout{
 private GLView iconView = null;
 
 private GLView badgeView = null;

    private float rotationAngle;

    /**
     * This is in dp; the constructor scales it to pixels by the display density.
     */
    private int hitPadding = 2;

	private int alpha = 255;

      private NinePatchRenderer bgDrawable = null;
    
     private boolean expanded = false;
	private ProgressAnimation expandAnimation = null;
	private float animProgress = 0;
	private boolean animating = false;
	private boolean collapsePending = false;
   
    
    public GLModelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	hitPadding = (int) (context.getResources().getDisplayMetrics().density * hitPadding);
    	expandAnimation = new ProgressAnimation(0);
    }
    
    public void setOpacity(int val){
    	alpha = val;
    }
    
	@Override
	protected void dispatchDraw(GlCanvas canvas){	
		int savedAlpha = canvas.getAlpha();
		
		if(alpha != 255){
			canvas.multiplyAlpha(alpha);
		}
		
		if(rotationAngle != 0){
			canvas.rotateZAbout(rotationAngle, getWidth()/2, getHeight()/2);
		}
		
		// While the animation is computing, the background is drawn scaled about the centre by its
		// progress. Once it finishes, a deferred collapse starts a 200 ms shrink from 1 to 0.
		// Otherwise the background stays at full size if expanded, or is hidden if collapsed.
		if (bgDrawable != null) {

			if(expandAnimation.compute()){
				
				canvas.save();
				animProgress = expandAnimation.getValue();
				canvas.scaleAbout(animProgress, animProgress, this.getWidth()/2,this.getHeight()/2);
				
				canvas.drawDrawable(bgDrawable);
				
				canvas.restore();
			}
			else {
				// done with animation
				animating = false;
				
				if(collapsePending){
					expandAnimation.start(1.0f, 0, 200);
					collapsePending = false;
				}
				else {
					if(expanded){
						animProgress = 1.0f;

						canvas.drawDrawable(bgDrawable);
					}
					else {
						animProgress = 0;
					}
				}
			}
		}
		
		super.dispatchDraw(canvas);
        canvas.setAlpha(savedAlpha);
        
        
        
        // Invalidation continues only while the animation is still producing frames.
        if(expandAnimation.compute()){
			invalidate();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	     // The icon is taken as child 0 and the badge as child 1, so the layout must have its
	     // children in that order.
	     iconView = getChildAt(0);
	     
	     badgeView = getChildAt(1);
	}
	
	
	@Override
	public void getHitRect(Rect outRect) {
		int left = this.mLeft;
		int top = this.mTop;
		int bottom = this.mBottom;
		int right = this.mRight;
		outRect.set(left, top, right, bottom);
		
		// When the badge is gone, the rect is the icon's bounds offset by this view's position and
		// grown by hitPadding on every side. For example, with mLeft=100, mTop=50, the icon at
		// (10,5) sized 48x48 and hitPadding 4, the rect is (106, 51, 162, 107). With the badge
		// visible, the rect spans the leftmost child edge and the wider width, and stacks the icon
		// and badge heights.
		if(iconView != null && badgeView != null){
			if(badgeView.getVisibility() == View.GONE){
				
			left += iconView.getLeft() - hitPadding;
			top += iconView.getTop() - hitPadding;
			// get hit padding from one edge to the other
			right = hitPadding * 2 + iconView.getWidth() + left;
			bottom = hitPadding * 2 + iconView.getHeight()+ top;
			
			}
			else {
				// now get the union
				int posX = iconView.getLeft() > badgeView.getLeft() ?  badgeView.getLeft() : iconView.getLeft();
				posX -= hitPadding;
				int width = iconView.getWidth() > badgeView.getWidth() ? iconView.getWidth() : badgeView.getWidth(); 
				// add the hit padding
				width += 2*hitPadding;
				left += posX;
				top += iconView.getTop() - hitPadding;
				
				right = left + width;
				bottom = top + iconView.getHeight() + badgeView.getHeight() + hitPadding * 2;
					
			}
		}
		
		outRect.set(left, top, right, bottom);
	}
	
	

	
    
    public void setRotationAngle(float angle){
        this.rotationAngle = angle;
    }
    
    public float getRotationAngle(){
        return this.rotationAngle;
    }
    
    private GLViewCallback callback;
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// The callback, when set, is told about every layout pass.
    	if(callback != null){
    		callback.onGLViewEvent(this);
    	}
    }
    
    public GLView getLabelView(){
    	return badgeView;
    }
    
    /**
     * Calling with the current state does nothing. The background is created once and sized to the
     * current width and height, so it should first be called after layout. Expansion resumes from
     * the current progress, with a duration proportional to what remains; for example, progress
     * 0.4 gives 120 ms. A collapse requested mid-expansion is deferred until dispatchDraw sees the
     * expansion end.
     */
    public void setExpanded(boolean expanded){
    	if(this.expanded != expanded){
    		this.expanded = expanded;
    		if(bgDrawable == null){
    	        bgDrawable = new NinePatchRenderer((NinePatchDrawable) getResources().getDrawable(R.drawable.auto_sorint_bg));
    	        bgDrawable.setBounds(0, 0, getWidth(), getHeight());
    	        
    		}
    		if(this.expanded){
    			animating = true;
    			collapsePending = false;
    			expandAnimation.start(animProgress, 1, (long) ((1f - animProgress) * 200));
    		}
    		else {
    			// still expanding, so collapse once the expansion has ended
    			if(animating){
    				collapsePending = true;
    			}
    			else {
    				expandAnimation.start(1, 0, 200);
    			}
    		}
    		invalidate();
    	}
    }
    
	public void setLabelVisible(boolean visible) {
		if(visible){
			// badgeView is only set after inflation, so this must not be called before
			// onFinishInflate.
			if(badgeView.getVisibility() == View.GONE){
			badgeView.setVisible(true);
			}
		}
		else {
			if(badgeView.getVisibility() != View.GONE){
			badgeView.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void cleanup() {
		if(bgDrawable != null){
			bgDrawable.release();
			bgDrawable = null;
		}
		iconView = null;
		badgeView = null;
		clearTags();
		super.cleanup();
	}

	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass result is returned unchanged; the press only adds a side effect.
		boolean v = super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// on press, play the pulse on the icon without a finish callback
			
			if(iconView != null){
				
				if(iconView instanceof GLModel3DMultiView){
					((GLModel3DMultiView)iconView).clearModelCallback();
				}
				else if (iconView instanceof GLModel3DView){
					((GLModel3DView)iconView).setEndListener(null);
				}
			}
			
			break;

		default:
			break;
		}
		return v;
	}	
	
	public void setIconColorFilter(int color, PorterDuff.Mode mode){
		
		// Icon children that are neither model view type are left untouched, here and in
		// setIconAlpha.
		if(iconView != null){
			if(iconView instanceof GLModel3DMultiView){
				((GLModel3DMultiView)iconView).setModelColorFilter(color, mode);
			}
			else if(iconView instanceof GLModel3DView){
				((GLModel3DView)iconView).setIconColorFilter(color, mode);
			}
		}
	}
	
	public void setIconAlpha(int alpha){
		
		if(iconView != null){
			if(iconView instanceof GLModel3DMultiView){
				((GLModel3DMultiView)iconView).setModelAlpha(alpha);
			}
			else if(iconView instanceof GLModel3DView){
				((GLModel3DView)iconView).setOverlayAlpha(alpha);
			}
		}		
		
	}
}
