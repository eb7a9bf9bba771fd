/*
 * Counts animation ends on the owner of an AllAppsHandler. Once targetCount have ended, it resets
 * the shared counter and re-enables dragging.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class CounterAnimationListener implements AnimationCallback {
	private final int targetCount;
	final AllAppsHandler container;

	CounterAnimationListener(AllAppsHandler container, int taC){
		this.container = container;
		targetCount = taC;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		//关键部分  确定动画都已经 结束了
		container.owner.finishedAnimationCount ++;
		// With targetCount 3, the third end resets the count to 0 and enables drag; >= also fires
		// on a count already past the target.
		if(container.owner.finishedAnimationCount >= targetCount){
			container.owner.finishedAnimationCount = 0;

			if(container.owner.allAppsListener != null){
				container.owner.runningAnimationCount = 0;
				container.owner.allAppsListener.setDragEnabled(true);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
