/*
 * Alternative drawer animator that spins and scales every icon together and leaves the workspace
 * as it is. animateIcons builds one AnimationSet holding a Rotate3DAnimation and a ScaleAnimation
 * and starts that same set on every view, so all icons share one timing and one
 * RotateAnimationListener.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.workspace.Workspace;

import java.util.ArrayList;
import java.util.Iterator;

public class RotateScaleAnimator extends AppdrawerAnimator {
    private static RotateScaleAnimator instance = null;

    public RotateScaleAnimator() {
        
    }

    public static RotateScaleAnimator getInstance() {
        if(RotateScaleAnimator.instance == null) {
            RotateScaleAnimator.instance = new RotateScaleAnimator();
        }

        return RotateScaleAnimator.instance;
    }

    // 重写方法
    @Override
    public void animateIcons(Appdrawer appdrawer, boolean isShow, ArrayList views, GLImageView[] dummy) {
        // Passing true makes the rotate and scale children share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        Animation rotateAnimation;
        Animation scaleAnimation;
        if(isShow) {
            // Show mode scales from full size to 0 about the icon's centre; hide mode swaps both
            // the scale range and the first two rotation arguments.
            rotateAnimation = new Rotate3DAnimation(360f, 0f, 0f, 0f, 1f);
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        else {
            rotateAnimation = new Rotate3DAnimation(0f, 360f, 0f, 0f, 1f);
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(400L);
        animationSet.setAnimationListener(new RotateAnimationListener(this, isShow, appdrawer));
        // With an empty list no view starts the set, so the listener never runs and the drawer's
        // visibility is not changed.
        Iterator iterator = views.iterator();
        while(iterator.hasNext()) {
            ((GLView)iterator.next()).startAnimation(animationSet);
        }

    }

    // 重写方法
    @Override
    public void animateWorkspace(boolean isShow, Workspace workspace) {
        // 方法体为空，什么也不做
    }
}
