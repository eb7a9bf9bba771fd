/*
 * Waits until targetCount animations have ended on an AllAppsSlidingView, then merges the given
 * items into the content and schedules the handler steps that finish the insert. The folder at
 * folderIndex is read before the list changes, and its new index is looked up afterwards. Items
 * after the folder on the visible page are hidden. Message 300 with their count is sent after 200
 * ms, followed by message 900 at 400 ms.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;
import android.view.View;

import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

import java.util.List;

class FolderItemsInsertFallbackListener implements AnimationCallback {
	private final int targetCount;
	private final List items;
	private final int offset;
	final AllAppsSlidingView appdrawer;

	FolderItemsInsertFallbackListener(
			AllAppsSlidingView allAppsSV, int atC, List items, int offset) {
		appdrawer = allAppsSV;
		targetCount = atC;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		appdrawer.finishedAnimationCount ++;
		if (appdrawer.finishedAnimationCount >= targetCount){
			appdrawer.finishedAnimationCount = 0;
			if(appdrawer.allAppsListener != null){
				UserFolderInfo folderInfo = (UserFolderInfo)appdrawer.getAdapter().getItem(appdrawer.folderIndex);

				// 更改列表数据
				appdrawer.gatherItemsToContent(items);
				appdrawer.allAppsListener.onItemsChanged(items, true);
				
				// 暂时禁止拖动
				appdrawer.allAppsListener.setDragEnabled(false);

				AppItemAdapter adapter = (AppItemAdapter) appdrawer.getAdapter();
				appdrawer.targetIndex = adapter.indexOf(folderInfo);

				// hide the trailing items; the handler shows them again
				int lastIndex = appdrawer.getLastVisibleIndex();
				// With lastIndex 11, targetIndex 4 and offset 2, 5 views are hidden, indices 11
				// down to 7; a result of zero or less hides nothing.
				int toCount = lastIndex - appdrawer.targetIndex - offset;

				for(int j = 0 ; j < toCount ; j ++){
					appdrawer.getItemView(lastIndex - j).setVisibility(View.INVISIBLE);
				}

				Message msg = appdrawer.handler.obtainMessage(300);
				msg.arg1 = toCount;	
				appdrawer.handler.sendMessageDelayed(msg, 200);

				appdrawer.handler.sendEmptyMessageDelayed(900, 400);
			}
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
