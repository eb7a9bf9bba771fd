/*
 * Maps an integer animation type to a shared animator: 1 gives the IconGridAnimator singleton, 2
 * the RotateScaleAnimator singleton, and any other value returns null, which callers must check.
 */
package com.go.launchershell.appdrawer.animation;

public class AnimatorFactory {
    public AnimatorFactory() {
    }

    public static AppdrawerAnimator getAnimator(int type) {
        AppdrawerAnimator paramInt;
        switch(type) {
            case 2:
                paramInt = RotateScaleAnimator.getInstance();
                break;
            default:
                paramInt = null;
                break;
            case 1:
                paramInt = IconGridAnimator.getInstance();
        }
        return paramInt;
    }
}
