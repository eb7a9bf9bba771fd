/*
 * Counts animation ends on the owner of an AllAppsHandler. Once targetCount have ended, it resets
 * the counter and, when a listener is set, clears runningAnimationCount and re-enables dragging.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class FolderCounterAnimationListener implements AnimationCallback {
	private final int targetCount;
	final AllAppsHandler container;

	FolderCounterAnimationListener(AllAppsHandler container, int taC){
		this.container = container;
		targetCount = taC;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		//关键部分  确定动画都已经 结束了
		container.owner.finishedAnimationCount ++;
		// With targetCount 4, the fourth end resets finishedAnimationCount to 0, even when no
		// listener is set.
		if (container.owner.finishedAnimationCount >= targetCount){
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
