/*
 * Moves a view from a start point toward a target that can change mid-run. x and y store the
 * offset already covered. Each frame records its progress so that retarget or retargetScaled can
 * fold the covered distance into x and y before switching to the new target. The next leg then
 * moves from that offset toward the new target.
 */
package com.go.launchershell.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

public class TranslateValueAnimation extends Animation{
    
    /**
     * x and y are the offset from the start point reached by earlier legs.
     */
    private float x = 0f;
    private float y = 0f;
    private long duration = 0;
    private float startX,targetX;
    private float startY,targetY;
    /**
     * This is the last interpolated time seen by applyTransformation, not elapsed time.
     */
    private float progress;
    
    public TranslateValueAnimation(float x, float targetX, float y, float targetY, long duration){
        
        this.startX = x;
        this.targetX = targetX;
        this.startY = y;
        this.targetY = targetY;
        
        // This value is kept in a separate field that the retarget methods scale. Here it is only
        // stored.
        this.duration = duration;
        
    }

    
    private void setTarget(float x, float y){
        this.targetX = x;
        this.targetY = y;
    }
    
    public void retarget(float targetX, float targetY){
        // Example: start 0, target 100, offset 0 and progress 0.3 give an offset of 30. The next
        // leg then runs from 30 toward the new target.
        x += (this.targetX - (startX + x)) * progress;
        y += (this.targetY - (startY + y)) * progress;
        
        long duration2 = duration;
        if(progress > 1f){
            duration2 = duration;
        }
        else{
            // The new leg lasts the covered fraction of the stored duration, for example 0.3 * 400
            // = 120 ms. The field itself is unchanged, so later calls scale the original value.
            duration2 = (long) (progress * duration);
        }
        setDuration(duration2);
        
        setTarget( targetX, targetY);
    }
    
    public void retargetScaled(float targetX, float targetY){
        
        x += (this.targetX - (startX + x)) * progress;
        y += (this.targetY - (startY + y)) * progress;
        
        if(progress > 1f){
            duration = (long) duration;
        }
        else{
            // This overwrites the field with the remaining fraction, for example (1 - 0.3) * 400 =
            // 280 ms. Repeated calls therefore keep shrinking it.
            duration = (long) ((1f - progress) * duration);
        }
        
        setDuration(duration);
        
        setTarget(targetX, targetY);
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform transformation) {
        float x = 0;
        float y = 0;
        // Progress is saved so that a later retarget knows how far this leg got.
        progress = interpolatedTime;

        x = this.x;
        y = this.y;
                
        // When start plus offset already matches the target within 1e-7, the offset is held rather
        // than interpolated.
        if(Math.abs(startX + this.x - targetX) > 0.0000001){
            x = this.x + (targetX - (startX + this.x)) * interpolatedTime;
        }
        if(Math.abs(startY + this.y - targetY) > 0.0000001){
            y = this.y + (targetY - (startY + this.y)) * interpolatedTime;
        }
        
        // The translation is the offset from the start point.
        transformation.setTranslate(x, y);
    }
    
    
    
}
