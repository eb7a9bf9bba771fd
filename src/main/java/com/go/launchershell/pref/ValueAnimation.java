/*
 * Interpolates a float from a start value to an end value over 750 ms with deceleration; callers
 * read the current value through getValue.
 */
package com.go.launchershell.pref;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

class ValueAnimation extends Animation {
    
    private float startValue;

    private float endValue;

    private float currentValue;

    public ValueAnimation() {
        super();
        
        setDuration(750);
        setInterpolator(new DecelerateInterpolator());
    }

    public void start(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;

        startNow();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Start 0 and end 100 at interpolated time 0.5 give 50; the decelerate curve reaches that
        // point early in the 750 ms.
        currentValue = startValue + (endValue - startValue) * interpolatedTime;
    }

    public float getValue() {
        return currentValue;
    }

}
