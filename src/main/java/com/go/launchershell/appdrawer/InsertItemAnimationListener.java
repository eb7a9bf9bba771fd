/*
 * Finishes inserting items next to a target on an AllAppsSlidingView when an animation ends. Here
 * targetCount selects the branch rather than counting ends. The target item is read before
 * gatherItemsToContent changes the list, and its new index is looked up. The view then scrolls to
 * the target's page and hides it, and handler messages delayed by 300 and 400 ms carry on the
 * insert.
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

class InsertItemAnimationListener implements AnimationCallback {
	private final int targetCount;
	private final List items;
	final AllAppsSlidingView appdrawer;

	InsertItemAnimationListener(AllAppsSlidingView allAppsSV, int taC, List items){
		appdrawer = allAppsSV;
		targetCount = taC;
		this.items = items;

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		ItemInfo targetInfo = null;

		// 20: the target is a folder, 10: the target is a shortcut
		if(targetCount == 20){
			targetInfo = (UserFolderInfo)appdrawer.getAdapter().getItem(appdrawer.targetIndex);

			appdrawer.gatherItemsToContent(items);

			appdrawer.allAppsListener.onItemsChanged(items, true);

		}else if (targetCount == 10){
			targetInfo = (ShortcutInfo)appdrawer.getAdapter().getItem(appdrawer.targetIndex);

			appdrawer.gatherItemsToContent(items);

			appdrawer.allAppsListener.onItemsChanged(items, false);

		}


		// 暂时禁止拖动
		appdrawer.allAppsListener.setDragEnabled(false);
		AppItemAdapter adapter = (AppItemAdapter) appdrawer.getAdapter();
		appdrawer.targetIndex = adapter.indexOf(targetInfo);
		
		// move to the page holding the target
		int atIndex = appdrawer.targetIndex/appdrawer.getPageSize();
		appdrawer.scrollToPage(atIndex, 200, true);

		if(targetCount == 20){
			appdrawer.getItemView(appdrawer.targetIndex).setVisibility(View.INVISIBLE);

			Message msg = appdrawer.handler.obtainMessage(1000);
			appdrawer.handler.sendMessageDelayed(msg, 300);
		}else if (targetCount == 10){

			// For a shortcut, message 300 with arg1 0 goes at 300 ms and message 500 at 400 ms; a
			// folder target gets only message 1000 at 300 ms.
			Message msg = appdrawer.handler.obtainMessage(300);

			msg.arg1 = 0;
			appdrawer.handler.sendMessageDelayed(msg, 300);

			appdrawer.getItemView(appdrawer.targetIndex).setVisibility(View.INVISIBLE);

			Message msg2 = appdrawer.handler.obtainMessage(500);
			appdrawer.handler.sendMessageDelayed(msg2, 400);

		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
