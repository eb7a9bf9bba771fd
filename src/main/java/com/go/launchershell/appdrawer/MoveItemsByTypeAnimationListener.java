/*
 * Counts ends on the sliding view's finishedAnimationCount. At targetCount it resets the count
 * and, with a listener present, reads the target at targetIndex, merges the items, reports them
 * and turns drag off. The type value also decides the cast applied to the target and the flag
 * passed to onItemsChanged. The target is then found again by indexOf, trailing visible items are
 * hidden, and handler messages at 200 and 400 ms continue the move.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

import java.util.List;

class MoveItemsByTypeAnimationListener implements AnimationCallback {
	private final int targetCount;
	private final int type;
	private final List items;
	private final int offset;
	final AllAppsSlidingView appdrawer;

	MoveItemsByTypeAnimationListener(
			AllAppsSlidingView allAppsSV, int atC, int type, List items, int offset) {
		appdrawer = allAppsSV;
		targetCount = atC;
		this.type = type;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//关键部分  确定动画都已经 结束了
		appdrawer.finishedAnimationCount ++;
		if (appdrawer.finishedAnimationCount >= targetCount){
			appdrawer.finishedAnimationCount = 0;
			if(appdrawer.allAppsListener != null){

				ItemInfo targetInfo = null;

				// 20: the target is a folder, 10: the target is a shortcut
				if(type == 20){
					targetInfo = (UserFolderInfo)appdrawer.getAdapter().getItem(appdrawer.targetIndex);

					appdrawer.gatherItemsToContent(items);

					appdrawer.allAppsListener.onItemsChanged(items, true);

				}else if (type == 10){
					targetInfo = (ShortcutInfo)appdrawer.getAdapter().getItem(appdrawer.targetIndex);

					appdrawer.gatherItemsToContent(items);

					appdrawer.allAppsListener.onItemsChanged(items, false);
					
				}

				// 暂时禁止拖动
				appdrawer.allAppsListener.setDragEnabled(false);

				AppItemAdapter adapter = (AppItemAdapter) appdrawer.getAdapter();
				// The target is read before gatherItemsToContent and looked up after it, so
				// targetIndex follows it to its place after the merge.
				appdrawer.targetIndex = adapter.indexOf(targetInfo);

				// hide the trailing items; the handler shows them again
				int lastIndex = appdrawer.getLastVisibleIndex();
				int toCount = lastIndex - appdrawer.targetIndex - offset;

				for(int j = 0 ; j < toCount ; j ++){
					appdrawer.getItemView(lastIndex - j).setVisibility(View.INVISIBLE);
				}

				Message msg = appdrawer.handler.obtainMessage(300);
				msg.arg1 = toCount;	
				appdrawer.handler.sendMessageDelayed(msg, 200);

				if(type == 20){
					appdrawer.handler.sendEmptyMessageDelayed(900, 400);
				}else if (type == 10){
					Message msg2 = appdrawer.handler.obtainMessage(200);

					// Message 200 gets the index just after the target: targetIndex 6 sends arg1 7
					// with arg2 1, 400 ms after message 300.
					msg2.arg1 = appdrawer.targetIndex + 1;
					msg2.arg2 = 1;
					appdrawer.handler.sendMessageDelayed(msg2, 400);
				}
			}
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
