/*
 * Shrinks a view being deleted around a given pivot, then fades it out once its vertical scale has
 * dropped far enough. The fade is written directly onto icon, folder or multi-select gather views.
 * Opacity follows a linear ramp, so opacity drops sharply to the ramp's current value when the
 * fade begins.
 */
package com.go.launchershell.animations;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;

public class DelGLViewAnim extends Animation{

    //缩小动画，遮盖层作用
    private Interpolator scaleInterpolator = InterpolatorFactory.getInterpolator(3);
    private Interpolator alphaInterpolator = InterpolatorFactory.getInterpolator(4); 
    //密度均匀的线性动画
    private Interpolator linearInterpolator = new LinearInterpolator();
    
    private float pivotX;
    private float pivotY;
    
    /**
     * Latches to true and is never cleared here, so a reused instance fades from its first frame.
     */
    private boolean alphaActivated = false;
    
    private GLView view;

    public DelGLViewAnim(float x, float y, GLView view) {
      this.pivotX = x;
      this.pivotY = y ;
      this.view = view;
    }

    @Override
    protected void applyTransformation(float percent, AnimationTransform transformation) {
        // Both curves are offset by 0.5, so an output of 0.5 means full size.
        float scaleValue = scaleInterpolator.getInterpolation(percent) + 0.5f;
        float alphaValue = alphaInterpolator.getInterpolation(percent) + 0.5f;
        float linearValue = linearInterpolator.getInterpolation(percent);

        // Fading starts once the vertical scale has shrunk far enough
        if(alphaValue <= 0.55f){
          alphaActivated = true;
        }
        
        // X scale comes from scaleValue and Y scale from alphaValue.
        transformation.setScale(scaleValue, alphaValue, pivotX, pivotY);
        
        if (alphaActivated ) {
          // Because this ramp follows the raw percent, the first faded frame jumps straight to its
          // value. For example, percent 0.5 gives (int)127.5 = 127.
          int alpha = (int)(255 * (1- linearValue));
          if (view instanceof GLModelIconView) {
            ((GLModelIconView)view).setOpacity(alpha);
          } else if (view instanceof FolderViewContainer) {
            ((FolderViewContainer)view).setAlpha(alpha);
          } else if (view instanceof MultiGatherView) {
            ((MultiGatherView)view).setChildAlpha(alpha);
          } 
        }
        
    } 

}
