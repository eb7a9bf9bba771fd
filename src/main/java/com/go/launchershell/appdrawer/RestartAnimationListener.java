/*
 * When a spin animation ends, decides from the owner's spinning flag whether to start a fresh
 * random spin on the view or stop it.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.view.GLView;

class RestartAnimationListener implements AnimationCallback {
	private final Animation animation;
	private final GLView view;
	final AllAppsHandler container;

	RestartAnimationListener(AllAppsHandler container, GLView view, Animation a){
		this.container = container;
		this.view = view;
		animation = a;
	}
	@Override
	public void onAnimationStart(Animation anim) {
		
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		
		//动画意图重启
		if(container.owner.spinning){
			// A new animation with a new random angle, pivot and duration each time, rather than
			// the ended one restarted.
			Animation na = container.owner.spinAnimationFactory.createSpinAnimation();
			view.startAnimation(na);
		}else{//动画意图结束，不重启
			view.clearAnimation();
		}
		//处理后直接释放
		animation.setAnimationListener(null);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
		
	}
}
