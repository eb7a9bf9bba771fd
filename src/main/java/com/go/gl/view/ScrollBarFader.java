/*
 * Holds scroll bar fade state for a GLView. When run at or after startTime, it keys the
 * interpolator from opaque at the current time to transparent fadeDuration ms later, sets state to
 * 2 and invalidates the view.
 */
package com.go.gl.view;

import android.graphics.Interpolator;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.go.gl.widget.ScrollBar;

class ScrollBarFader implements Runnable {
    
    public final Interpolator interpolator;
    public final Paint fadePaint;
    public final Matrix matrix;
    
    public ScrollBar scrollBar;
    public int scrollBarSize;
    public int fadingEdgeLength;
    public int fadeDuration;
    public int scrollDefaultDelay;
    public long startTime;
    public int state;
    
    public Shader shader;
    
    public boolean fading;
    
    public GLView view;
    
    private final float[] opaqueValues = new float[] { 255 };
    private final float[] transparentValues = new float[] { 0 };
    
    public ScrollBarFader(ViewConfiguration vc, GLView view) {
        // One value per key frame and two key frames, matching the two keys set in run.
        interpolator = new Interpolator(1, 2);
        state = 0;
        fadingEdgeLength = vc.getScaledFadingEdgeLength();
        scrollBarSize = vc.getScaledScrollBarSize();
        scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        fadePaint = new Paint();
        matrix = new Matrix();
        // Gradient along y from 0 to 1, clamped beyond that range. With DST_OUT, its alpha erases
        // what is already drawn underneath.
        shader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, -16777216, 0, Shader.TileMode.CLAMP);
        fadePaint.setShader(shader);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.view = view;
    }

    @Override
    public void run() {
        long curr = AnimationUtils.currentAnimationTimeMillis();
        // A run before startTime does nothing and does not repost itself.
        if(curr >= startTime) {
            // Both keys use the same truncated time, so the fade still spans exactly fadeDuration
            // ms.
            int t = (int)curr;
            interpolator.setKeyFrame(0, t, opaqueValues);
            interpolator.setKeyFrame(1, t + fadeDuration, transparentValues);
            state = 2;
            view.invalidate();
        }
    }
}
