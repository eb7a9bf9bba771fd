package com.go.gl.widget.ext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.cache.IconIds;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.NewAppEffect;
import com.go.utils.DisplayUtils;

/**
 * Frame that draws its model view, its optional app effect and its image view in that fixed order,
 * so the image is always on top. Each gesture goes to whichever child accepted its ACTION_DOWN.
 */
public class GLModel3DMultiView extends GLFrameLayout {
 
	
	private GLModel3DView modelView;
	private GLImageView imageView;
	/**
	 * Static and mutable, so a write here applies to every instance at once.
	 */
	public static float iconScale = 0.37f;
	 private GLView touchedChild;
	 private Rect hitRect = new Rect();
	 private NewAppEffect appEffect;
	private int hitPadding = 10;
	ViewCallback listener;
	private int selectedIndex;
	private boolean selectionMade;
	
	 boolean interactive = false;
	 /**
	  * Pixel offsets (dp times density), used as x, y, z by the translate in dispatchDraw.
	  */
	 private float[] imageOffset= new float[] {
			 45f * DisplayUtils.density, 47f *DisplayUtils.density,0
	 };
	
	private float[] modelOffset= new float[] {
			 55f * DisplayUtils.density, 50f *DisplayUtils.density,40f * DisplayUtils.density
	 };
	

    public GLModel3DMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 means nothing is selected; setSelectedIndex hides the image view for it.
        selectedIndex = -1;
        selectionMade = false;
    	// The field starts as 10 dp and is turned into pixels once here, e.g. 20 px at density
    	// 2.0.
    	hitPadding = (int) (context.getResources().getDisplayMetrics().density * hitPadding);
    }
	
    public int getSelectedIndex(){
		return selectedIndex;
	}

	
	/**
	 * Setting a listener also counts as a selection, which lets the image view take part in hit
	 * testing.
	 */
	public void setListener(ViewCallback listener){
		
		this.listener = listener;
		selectionMade = true;
		
		
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must supply a GLImageView and a GLModel3DView under these ids, or the casts
		// fail.
		imageView = (GLImageView)findViewById(R.id.imge);
		imageView.setOnClickListener(new ModelViewListener(this));
		modelView = (GLModel3DView)findViewById(R.id.model);
		// set the model view from the selected index
		setSelectedIndex(selectedIndex);
	}
	
	/**
     * Dispatch touch event to children, and handle events if none of the children wishes.
     * If a child wishes to the touch event, remember it, and send subsequent events to the
     * child.
     * 
     * When this view receives an ACTION_DOWN event, it'll check the hit rectangle of its
     * children one by one, and call their dispatchTouchEvent method. If one child returns
     * true, set touchedChild to this child, and call its dispatchTouchEvent directly for
     * following up events.
     * 
     * If none of the children wishes to handle event, this view will call its own 
     * onTouchEvent method.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float oldX = event.getX();
        float oldY = event.getY();
        float xf = oldX + mScrollX;
        float yf = oldY + mScrollY;
        Rect hitRect = this.hitRect;
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture always drops the previous target child.
            if (touchedChild != null){
                touchedChild = null;
            }
            event.setAction(MotionEvent.ACTION_DOWN);
            // the hit point is shared by all children, image view offsets accumulate
            int x = (int) xf;
            int y = (int) yf;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                GLView child = getChildAt(i);
                if (child.getVisibility() != View.VISIBLE){
                    continue;
                }
                child.getHitRect(hitRect);
                
                
               // Image views are skipped entirely until a selection was made, either by
               // setListener or by index 0.
               if(child instanceof GLImageView){
            	  
            	   if(selectionMade){
            		   x -= (int) imageOffset[0];
            		   y += (int) imageOffset[1];
            	   }
            	   else {
            		   continue;
            	   }
            		   
               }
               
                // The event is moved into the child's own coordinates before dispatch; the first
                // child returning true owns the rest of the gesture.
                if (hitRect.contains(x, y)) {
                		float shiftX = (child instanceof GLImageView) ? (int) imageOffset[0] : 0;
                		float shiftY = (child instanceof GLImageView) ? (int) imageOffset[1] : 0;
                		event.setLocation(xf - child.getLeft() - shiftX, yf
                                - child.getTop() + shiftY);
                        boolean handled = child.dispatchTouchEvent(event);
                        if (handled) {
                            touchedChild = child;
                            return true;
                        }
                }
            }
        }
        boolean consume = false;
        boolean cancel = (action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL);
        GLView child = touchedChild;
        if (child == null) {
            // The down loop may have moved the event, so the original coordinates are put back
            // first.
            event.setLocation(oldX, oldY);
            consume = onTouchEvent(event);
        } else {
            // UP and CANCEL end the gesture: the target is cleared but still gets this last event.
            if (cancel){
                touchedChild = null;
            }
            float childX = xf - child.getLeft();
            float childY = yf - child.getTop();
            
            // events for the image view are shifted by its offset
            if (child instanceof GLImageView){
          	  
         		   childX -= (int) imageOffset[0];
         		   childY += (int) imageOffset[1];
         	   
             }

            event.setLocation(childX, childY);
            consume = child.dispatchTouchEvent(event);
        }

        return consume;
    }
    
	
	@Override
	protected void dispatchDraw(GlCanvas canvas){		


		final long now = this.getDrawingTime();
		
		// Views with a running animation are drawn even when not visible, so the animation can
		// play out.
		if (modelView != null && 
				(modelView.getVisibility() == View.VISIBLE 
					|| modelView.getAnimation() != null)) {
			drawChild(canvas, modelView, now);
		}
		if(appEffect != null && appEffect.getVisibility() == View.VISIBLE){
			
			drawChild(canvas, appEffect, getDrawingTime());
		}
		
			// The translation is not undone; drawing the image last keeps it from shifting the
			// other children.
			if(imageView != null &&
		(imageView.getVisibility() == View.VISIBLE 
			|| imageView.getAnimation() != null)) {
			// draw the image view 
			// offset the image accordingly
			canvas.translate(imageOffset[0], imageOffset[1], imageOffset[2]);
			drawChild(canvas, imageView, now); 
		}
		
	}
	
	
	@Override
    public void getHitRect(Rect outRect) {
		
		// Top is always 0, and the right edge is widened by hitPadding.
		outRect.set(mLeft, 0, mRight + hitPadding,
				mBottom);
	}	
	
	 /**
     * Set which model should be used in rendering this view 
     * @param index
     */
	
	 public void setSelectedIndex(int index){
		 
		 // Passing the current index does nothing, so the -1 passed from onFinishInflate leaves a
		 // fresh view unchanged.
		 if(selectedIndex != index){
		 selectedIndex = index;
		 
		 if(selectedIndex == 0){
			 // model 0 is selected 
			 selectionMade = true;
		 }
		 
		 // The index goes straight into IconIds.iconIds and must be a valid position there.
		 if(selectedIndex != -1){
		 imageView.setVisibility(View.VISIBLE);
		 imageView.setImageResource(IconIds.iconIds[selectedIndex]);
		 	}
		 else {
			 imageView.setVisibility(View.INVISIBLE);
		 }
		 	
		 	invalidate();
		 
		 }
	 }
	 
	 
	 
	@Override
	public void cleanup() {
		super.cleanup();
		// Touch dispatch and drawing read these fields, so neither may run after cleanup.
		hitRect = null;
		touchedChild = null;
		imageView = null;
		imageOffset = null;
		modelOffset = null;
		listener = null;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		// disable pressed state
		if(!pressed){
			// Only false is forwarded, so the view can leave a pressed state but never enter one.
			super.setPressed(pressed);
		}
	}	 
	
	public void setAppEffect(NewAppEffect effect){
		appEffect = effect;
	}
	
	public NewAppEffect getAppEffect(){
		return  appEffect;
	}
	
	public void removeAppEffect(){
		
		// setAppEffect only stores the reference; this also removes the effect as a child.
		removeView(appEffect);
		appEffect = null;
	}
	
	public void setModelColorFilter(int color, PorterDuff.Mode mode){
		
		if(modelView != null){
			
			modelView.setIconColorFilter(color, mode);
		}
	}
	
	public void setModelAlpha(int alpha){
		
		if(modelView != null){
			
			modelView.setOverlayAlpha(alpha);
		}		
		
	}
	
	public void clearModelCallback(){
		
		if(modelView != null){
			// setEndListener always sets the animating flag, so this replays the pulse with no
			// finish callback.
			modelView.setEndListener(null);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

}
