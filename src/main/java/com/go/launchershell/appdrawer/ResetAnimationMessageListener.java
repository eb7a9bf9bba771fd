/*
 * When the view's animation ends, clears it and schedules message 200 on the owner's handler after
 * 50 ms, pointing at the slot after targetIndex.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.view.GLView;

class ResetAnimationMessageListener implements AnimationCallback {
	private final GLView view;
	final AllAppsHandler container;

	ResetAnimationMessageListener(AllAppsHandler container, GLView view){
		this.container = container;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		Message msg = container.owner.handler.obtainMessage(200);
		// Read at end time: targetIndex 3 gives arg1 4, with arg2 1.
		msg.arg1 = container.owner.targetIndex + 1;
		msg.arg2 = 1;
		container.owner.handler.sendMessageDelayed(msg, 50); 
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
