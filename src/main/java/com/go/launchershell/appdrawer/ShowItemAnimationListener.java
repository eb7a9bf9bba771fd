/*
 * Counts animation ends on the sliding view. At exactly targetCount, it resets the count, turns
 * drag off and sends message 200 after 200 ms.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ShowItemAnimationListener implements AnimationCallback {
	private final int targetCount;
	final AllAppsSlidingView appdrawer;
	
	ShowItemAnimationListener(AllAppsSlidingView allAppsSV, int taC){
		this.appdrawer = allAppsSV;
		this.targetCount = taC;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		appdrawer.finishedAnimationCount ++;
		// Fires only on the end that makes the count equal targetCount: with targetCount 2, the
		// second end fires and resets the count to 0.
		if (appdrawer.finishedAnimationCount == targetCount){
			appdrawer.finishedAnimationCount = 0;
			if(appdrawer.allAppsListener != null){

				// 暂时禁止拖动
				appdrawer.allAppsListener.setDragEnabled(false);
				Message msg = appdrawer.handler.obtainMessage(200);
				msg.arg1 = appdrawer.targetIndex + 1;
				msg.arg2 = 1;
				appdrawer.handler.sendMessageDelayed(msg, 200);
			}
		} 
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
