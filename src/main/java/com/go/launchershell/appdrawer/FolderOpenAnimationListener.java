/*
 * Finishes opening a folder: removes the given item views, reports them changed and turns off
 * dragging, then scrolls to the folder's page, hides its view and sends message 1000 to the view's
 * handler 300 ms later.
 */
package com.go.launchershell.appdrawer;

import android.os.Message;
import android.view.View;

import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

import java.util.List;

/**
 * 动画结束的回调
 */
class FolderOpenAnimationListener implements AnimationCallback{
    private final List items;
    final AllAppsSlidingView slidingView;
    FolderOpenAnimationListener(AllAppsSlidingView slidingview, List it){
        slidingView = slidingview;
        items = it;
    }
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Taken by offset before the items change and found again by identity afterwards, since
		// its position may differ once they are removed.
		UserFolderInfo folderInfo = (UserFolderInfo) slidingView.getAdapter().getItem(slidingView.targetOffset);    
        
		
		slidingView.removeViews(items);
		slidingView.appdrawerCallback.onItemsChanged(items, true);
		slidingView.appdrawerCallback.setDragEnabled(false);
		AppItemAdapter adapter = (AppItemAdapter)slidingView.getAdapter();
		slidingView.targetIndex = adapter.indexOf(folderInfo);
		// 无论在哪里，都必须滚动到文件夹开打的位置
		int targetPage = slidingView.targetIndex / slidingView.getPageSize();
		slidingView.scrollToPage(targetPage, 200, true);		
		slidingView.getViewAt(slidingView.targetIndex).setVisibility(View.INVISIBLE);        
        Message msg = slidingView.handler.obtainMessage(1000);
        slidingView.handler.sendMessageDelayed(msg, 500 - 200);
		
	}

	

}
