/*
 * Animates a tapped icon or folder view by scaling it around a fixed pivot while fading its
 * opacity from the alpha interpolator, writing opacity directly onto the view. The scale curve
 * runs twice: once over the first half of the animation and again over the second half.
 */
package com.go.launchershell.animations;

import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.folder.FolderViewContainer;

public class ClickGLModeIconViewAnim extends Animation{
  
    
    /**
     * The three interpolators are package-visible and never assigned here, so the caller must set
     * them before the first frame.
     */
    Interpolator scaleInterpolatorX;
    Interpolator scaleInterpolatorY;
    Interpolator alphaInterpolator;
    
    private float pivotX;
    private float pivotY;
    
    private GLView view;
    
    public ClickGLModeIconViewAnim(GLView view, float pivotX, float pivotY) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
    
    @Override
    protected void applyTransformation(float percent, AnimationTransform transformation) {
        
        float alphaValue = alphaInterpolator.getInterpolation(percent);
        
        // First half of the animation, then the second half once the first one is done
        float linePercent = InterpolationUtils.rangeProgress(0, 0.5f, percent);
        // Each scale is the interpolator output plus 0.5, so an output of 0.5 gives normal size
        // and 0 gives half size.
        float scaleX = scaleInterpolatorX.getInterpolation(linePercent) + 0.5f;
        float scaleY = scaleInterpolatorY.getInterpolation(linePercent) + 0.5f;
        
        // This test works because the first-half progress stays at 1 for the whole second half,
        // which switches the curve to the 0.5 to 1 range.
        if(linePercent == 1) {
            linePercent = InterpolationUtils.rangeProgress(0.5f, 1f, percent);
            scaleX = scaleInterpolatorX.getInterpolation(linePercent) + 0.5f;
            scaleY = scaleInterpolatorY.getInterpolation(linePercent) + 0.5f;
        }
        
        transformation.setScale(scaleX, scaleY, pivotX, pivotY);
        
        // Opacity falls as alphaValue rises: an alphaValue of 0.2 gives (int)(255 * 0.8) = 204,
        // and 1 gives 0.
        int alpha = (int)(255 * (1- alphaValue));
        // Only these two view types are faded; any other view is only scaled.
        if(view instanceof GLModelIconView) {
            ((GLModelIconView)view).setOpacity(alpha);
        } else if(view instanceof FolderViewContainer){
            ((FolderViewContainer)view).setAlpha(alpha);
        }
    } 
    
}
