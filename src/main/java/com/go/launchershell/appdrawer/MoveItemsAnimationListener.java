/*
 * After targetCount animation ends on an AllAppsSlidingView, it merges the moved items into the
 * content, hides the trailing items and queues handler messages that finish the move. The type
 * value picks how the change is reported: 20 passes true to onItemsChanged and ends with message
 * 900, while 10 passes false and ends with message 200. Only a folder target has its index looked
 * up again; any other target keeps the old targetIndex.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;
import android.view.View;

import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

import java.util.List;

class MoveItemsAnimationListener implements AnimationCallback {
	private final int targetCount;
	private final int type;
	private final List items;
	private final int offset;
	final AllAppsSlidingView appdrawer;

	MoveItemsAnimationListener(AllAppsSlidingView allAppsSV, int taC, List items, int type, int offset){
		appdrawer = allAppsSV;
		targetCount = taC;
		this.items = items;
		this.type = type;
		this.offset = offset;

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		//关键部分  确定动画都已经 结束了
		appdrawer.finishedAnimationCount ++;
		// Ends are counted on the shared finishedAnimationCount, which goes back to 0 once the
		// target is met, even when no listener is set.
		if (appdrawer.finishedAnimationCount >= targetCount){
			appdrawer.finishedAnimationCount = 0;
			
			if(appdrawer.allAppsListener != null){
				// Read before gatherItemsToContent shifts the list. A folder's new index is found
				// again below.
				Object targetItem = appdrawer.getAdapter().getItem(appdrawer.targetIndex);
				UserFolderInfo folderInfo = targetItem instanceof UserFolderInfo ? (UserFolderInfo) targetItem : null;

				// 更改列表数据
				appdrawer.gatherItemsToContent(items);
				
				if(type == 20){
					appdrawer.allAppsListener.onItemsChanged(items, true);
				}else if (type == 10){
					appdrawer.allAppsListener.onItemsChanged(items, false);
				}
				// 暂时禁止拖动
				appdrawer.allAppsListener.setDragEnabled(false);

				AppItemAdapter adapter = (AppItemAdapter) appdrawer.getAdapter();
				if (folderInfo != null) {
					appdrawer.targetIndex = adapter.indexOf(folderInfo);
				}

				// hide the trailing items; the handler shows them again
				int lastIndex = appdrawer.getLastVisibleIndex();
				// With lastIndex 20, targetIndex 14 and offset 1, 5 views are hidden, indices 20
				// down to 16, and message 300 carries arg1 5.
				int toCount = lastIndex - appdrawer.targetIndex - offset;

				for(int j = 0 ; j < toCount ; j ++){
					appdrawer.getItemView(lastIndex - j).setVisibility(View.INVISIBLE);
				}

				Message msg = appdrawer.handler.obtainMessage(300);
				msg.arg1 = toCount;	
				appdrawer.handler.sendMessageDelayed(msg, 200);

				// Message 900, or 200 at 400 ms, follows message 300 at 200 ms. Message 200
				// carries targetIndex + 1.
				if(type == 20){
					appdrawer.handler.sendEmptyMessageDelayed(900, 400);
				}else if (type == 10){
					Message msg2 = appdrawer.handler.obtainMessage(200);

					msg2.arg1 = appdrawer.targetIndex + 1;
					msg2.arg2 = 1;
					appdrawer.handler.sendMessageDelayed(msg2, 400);
				}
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
