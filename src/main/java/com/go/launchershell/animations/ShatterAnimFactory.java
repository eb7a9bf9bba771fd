/*
 * Builds a shatter sequence on a 0 to 800 ms timeline. Four short rotations around the view's
 * center run back to back over the first 300 ms. From 300 to 800 ms the view moves linearly by the
 * requested offset while it shrinks to nothing. createAnimation records the offset in fields, then
 * buildAnimations reads those fields into a new set.
 */
package com.go.launchershell.animations;

import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;

public class ShatterAnimFactory {
    
	/**
	 * These fields are the translate endpoints. buildAnimations reads them, so calling it directly
	 * uses whatever the last createAnimation stored, or zeros.
	 */
	float fromX;
    float toX;
    float fromY;
    float toY;
	
	private AnimationSet animationSet;
	
	
	/**
	 * Each call replaces the stored set with a new one, so a set returned earlier is not changed
	 * by later calls.
	 */
	public AnimationSet createAnimation(float x, float y){
		fromX = 0;
        toX = x;
        fromY = 0;
        toY = y;
        
        buildAnimations();
        return animationSet;
	}
	
	
	public void buildAnimations(){
		// The set is created with false, unlike the true used by PopAnimFactory's set. That lets
		// r250 keep its own bounce interpolator.
		animationSet = new AnimationSet(false);
		animationSet.setFillBefore(false);

		Animation rotateAnimation = new RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(50);
		
		// Each rotation starts at 0 degrees, not at the previous one's end angle. The start
		// offsets chain them: 0-50, 50-200, 200-250 and 250-300 ms.
		Animation r100 = new RotateAnimation(0, 55, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r100.setFillAfter(true);
		r100.setDuration(150);
		r100.setStartOffset(50);
		
		Animation r200 = new RotateAnimation(0, -35, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r200.setFillAfter(true);
		r200.setFillEnabled(true);
		r200.setDuration(50);
		r200.setStartOffset(200);
		
		Animation r250 = new RotateAnimation(0, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r250.setFillAfter(true);
		r250.setDuration(50);
		r250.setStartOffset(250);
		r250.setInterpolator(new BounceInterpolator());

		// The move starts 300 ms in, once the rotations are done, and goes from 0,0 to the offset
		// passed to createAnimation.
		Animation translate500 = new TranslateAnimation(fromX, toX, fromY, toY);
		translate500.setInterpolator(new LinearInterpolator());
		translate500.setDuration(500);
		translate500.setStartOffset(300);
		
		// Despite its name, this scales the view from full size to 0 around its center. It runs
		// over the same 300 to 800 ms window as the move.
		Animation alpha500 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		alpha500.setDuration(500);
		alpha500.setStartOffset(300);
		
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(r100);
		animationSet.addAnimation(r200);
		animationSet.addAnimation(r250);
		animationSet.addAnimation(alpha500);
		animationSet.addAnimation(translate500);
		
	}
	
		
}
