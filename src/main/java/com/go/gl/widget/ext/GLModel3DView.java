/*
 * Draws an app icon sprite, plus two optional animations that overlay it: a pulse and a looping
 * effect. The pulse is started by setEndListener: two expanding, fading copies of a round sprite
 * are drawn behind the icon, and the listener is notified when the second one ends. The looping
 * effect is started by startEffect and stopped by stopEffect: a dock-specific sprite is drawn over
 * the icon, its alpha driven by an interpolator over repeating 1000 ms cycles. Drawables are
 * created lazily and sized to appIconSize.
 */
package com.go.gl.widget.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.data.ShortcutInfo;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.SharedBitmap;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

public class GLModel3DView extends GLView{

	private int dockIconSize;
	private int appIconSize;

    private int iconAlpha = 0;
    private SpriteDrawable iconDrawable = null;
    private SpriteDrawable overlayDrawable = null;
    private SpriteDrawable roundDrawable = null;
    private SpriteDrawable effectDrawable;
    private Interpolator interpolator;
    private long startTime;
    private boolean running;

	private FinishListener endListener;
    private boolean animating = false;

	
	

    private long firstFrameTime = -1;
    private long ringStartTime = -1;
	
	public GLModel3DView(Context context, int style) {
		super(context);
		running = false;
		initSizes();
	}
	
	public GLModel3DView(Context context) {
		super(context);
		running = false;
		initSizes();
	}

	public GLModel3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		running = false;
		initSizes();
	}
	
	/**
	 * A nonzero iconSize here takes precedence, because initSizes only reads the dimension
	 * resource while appIconSize is still 0.
	 */
	public GLModel3DView(Context context, int style, int iconSize) {
		super(context);
		running = false;
		appIconSize = iconSize;
		initSizes();
	}
	
	public GLModel3DView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initSizes(){
		if(appIconSize == 0){
		appIconSize = (int)getResources().getDimension(R.dimen.app_icon_size);
		}
		dockIconSize = (int)getResources().getDimension(R.dimen.dock_icon_size);		
	}
	
	  @Override
	    protected void onDraw(GlCanvas canvas) {
	        super.onDraw(canvas);
	        
	        // animating is set only by setEndListener and cleared once the second pulse completes
	        // in drawAnimationFrame.
	        if(animating){

	        	// init the drawable if needed....
	        	if(roundDrawable == null){
	        			BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.round);
	        	roundDrawable = (new SpriteDrawable(d));
	        	roundDrawable.setBounds(0, 0, appIconSize, appIconSize);
	        	}
	        	
	        	
	        	
	        	final long animationTime = getDrawingTime();
	        	
	        	drawAnimationFrame(canvas, animationTime);

	        
	        }
	        if(iconDrawable != null){
	        	canvas.drawDrawable(iconDrawable);
	        	
	        }
	        // The loop restarts when 1000 ms have elapsed: curTime is clamped to 1000 so the frame
	        // still renders at fraction 1.0, and startTime is reset. For example, 250 ms in gives
	        // fraction 0.25, and an interpolated value of 0.5 there would give alpha 127.
	        if(running){
	        	   int layers = canvas.save();
	        	   long curTime = AnimationUtils.currentAnimationTimeMillis() - startTime;
	        	   if(curTime >= 1000f){
	        		   // loop!
	        		   curTime = 1000;
	        		   startTime = AnimationUtils.currentAnimationTimeMillis();
	        	   }
	        	   
	        	   float percentTime = curTime/1000f;
	        	   float interpolated = interpolator.getInterpolation(percentTime);
	        	   int alphaApplied = (int) (interpolated*255f);
	        	   canvas.multiplyAlpha(alphaApplied);
	        	   canvas.drawDrawable(effectDrawable);
	        	   canvas.restoreToCount(layers);
	        	   // Redrawing continuously keeps the effect cycling until stopEffect clears
	        	   // running.
	        	   if(running){
	        		   invalidate();
	        	   }
	        }
	        
	    }
	
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {

		int width = resolveSize(appIconSize, widthSpec);
		int height = resolveSize(appIconSize, heightSpec);
		
		setMeasuredDimension(width, height);

	}	
		
	
public void setIconAlpha(int alpha){
	iconAlpha = alpha;
}
	
 public void setIconBitmap(String pkgName, Bitmap bit) {
			// A null bitmap leaves any previous icon sprite in place.
			if(bit != null){
				BitmapDrawable drawable = new BitmapDrawable(bit);
				iconDrawable = new SpriteDrawable(drawable);
				iconDrawable.setBounds(0, 0, appIconSize, appIconSize);
			}
	}
	 
	 
	public void setShortcut(ShortcutInfo pojo){	 
		// A null shortcut is ignored; otherwise the intent string, or the item id when there is no
		// intent, is passed along with the shortcut's icon.
		if(pojo != null){
			if(pojo.intent != null){
				setIconBitmap(pojo.intent.toString(), pojo.getIcon());
			}
			else {
				setIconBitmap(String.valueOf(pojo.itemId), pojo.getIcon()); 
			}
			
		}
	}
	 
	 /**
	  * Releases drawables resources. 
	  */
	 public void releaseDrawables(){
		 if(iconDrawable != null){
			 iconDrawable.release();
		 }
		 if(overlayDrawable != null){
			 overlayDrawable.release();
		 }
		 
		 if(roundDrawable != null){
			 roundDrawable.release();
		 }
		 
		 // Only the effect sprite is nulled, so the next startEffect builds a fresh one.
		 if(effectDrawable != null){
			 effectDrawable.release();
			 effectDrawable = null;
		 }
		 
		 
	 }

	@Override
	public void cleanup() {
		releaseDrawables();
		interpolator = null;
	}

	public void setOverlayShortcut(ShortcutInfo pojo){	 
		if(pojo != null){
			if(pojo.intent != null){
				setOverlayBitmap(pojo.intent.toString(), pojo.getIcon());
			}
			else {
				setOverlayBitmap(String.valueOf(pojo.itemId), pojo.getIcon()); 
			}
			
		}
	}	
	
	
  public void setOverlayBitmap(String pkgName, Bitmap bit) {

		// The existing icon sprite is reused with a new shared texture; without one (setIconBitmap
		// had no bitmap) nothing changes.
		if(iconDrawable != null){
			iconDrawable.release();
			iconDrawable.setTexture(SharedBitmap.share(bit));
			
	iconDrawable.setBounds(0, 0, appIconSize, appIconSize);
		}
	 
	 }
  
  	/**
  	 * Passing null still starts the pulse; it just finishes without a callback.
  	 */
  	public void setEndListener(FinishListener listener){
  		animating = true;
  		endListener = listener;
  		invalidate();
  	}
  
	
    /**
     * The first pulse runs from the first frame, and the second starts on the first frame at least
     * 150 ms later. Each pulse lasts 300 ms, so the sequence ends about 450 ms after the first
     * frame, when the second pulse's fraction clamps to exactly 1.0. The times are then reset so
     * the next setEndListener starts over.
     */
    private void drawAnimationFrame(GlCanvas canvas, long time) {
        final int alphaLoc = canvas.getAlpha();
        float tt2 = 0;
        canvas.setAlpha(alphaLoc);

        if (firstFrameTime == -1) {
            firstFrameTime = time;
        }

        drawPulse(canvas, time - firstFrameTime);
        // the second pulse starts 150 ms after the first
        if (time >= firstFrameTime + 150) {
            if (ringStartTime == -1) {
                ringStartTime = time;
            }
            tt2 = drawPulse(canvas, time - ringStartTime);
        }

        if (tt2 == 1.0f) {
        	animating = false;
            firstFrameTime = -1;
            ringStartTime = -1;
            if(endListener != null){
            	endListener.onFinished();
            }
        }

        canvas.setAlpha(alphaLoc);
        invalidate();
    }
    
    
    
    /**
     * localTime is turned into a fraction clamped to [0, 1] over 300 ms. Alpha falls as 255*(1-t),
     * and the scale is interpolated from 0.5 to 3.0. At 150 ms the fraction is 0.5 and the alpha
     * is 127. The fraction is returned so the caller can detect the end.
     */
    private float drawPulse(GlCanvas canvas, long localTime) {
        final float duration = 300;
        final float localT = Math.max(0.0f, Math.min(localTime / duration, 1.0f));

        final float intensity = 1.0f - localT;
        final float interpolatedTime = InterpolationUtils.lerp(0.5f, 3.0f, localT);

        canvas.setAlpha((int) (255 * intensity));
      
        drawScaled(canvas, interpolatedTime);

        return localT;
    }
    
    /**
     * Scaling is about the centre of the measured size, so the ring grows outward from the middle
     * of the icon.
     */
    private void drawScaled(GlCanvas canvas, float interpolatedTime) {
        canvas.save();
            canvas.scaleAbout(interpolatedTime, interpolatedTime, this.getMeasuredWidth() / 2,
                    this.getMeasuredHeight() / 2);
            canvas.drawDrawable(roundDrawable);
        canvas.restore();
    }
    
    
    /**
     * Only the two known dock uris start an effect; any other uri, or a call while an effect is
     * already running, does nothing. An existing effect sprite is reused rather than reloaded.
     */
    public void startEffect(String uri){
    	if(!running){
    	if("dock_4_sms". equals(uri)){
        	if(effectDrawable == null){       		
        		BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(R.drawable.dock_sms_part_2);
        		effectDrawable = new SpriteDrawable(b);
        		effectDrawable.setBounds(0, 0, appIconSize, appIconSize);
        	}
        	
    	}
    	else if("dock_1_phone".equals(uri)){
        	if(effectDrawable == null){       		
        		BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(R.drawable.dock_phone_part_2);
        		effectDrawable = new SpriteDrawable(b);
        		effectDrawable.setBounds(0, 0, appIconSize, appIconSize);
        	}    		    		
    	}
    	
    	else {    		
    		return;
    	}
    	
    	if(interpolator == null){
    		interpolator = new PulseInterpolator(this);
    	}
    	
    	startTime = AnimationUtils.currentAnimationTimeMillis();
    	running = true;
    	invalidate();
    	}
    }
    
    /**
     * The effect sprite and the interpolator are both dropped, so a later startEffect recreates
     * them.
     */
    public void stopEffect(){
    	if(running){
    	running = false;
    	invalidate();
    	if(effectDrawable != null){
    		effectDrawable.release();
    		effectDrawable = null;
    	}
    	interpolator = null;
    	}
    }
    
    public void setIconColorFilter(int color, PorterDuff.Mode mode){
    	if(iconDrawable != null){
    		
    		iconDrawable.setColorFilter(color, mode);
    	}
    }
    
    /**
     * This sets the alpha of the icon sprite itself, the same sprite setOverlayBitmap retextures.
     */
    public void setOverlayAlpha(int alpha){
    	if(iconDrawable != null){
    		iconDrawable.setAlpha(alpha);
    	}
    	
    }
}
