/*
 * Reacts to messages for a ScreenEditGoWidgetDetailView on the looper this handler was created
 * with. Code 1000 feeds the theme entries of the view's current page into its detailCallback, and
 * codes 2000, 3000 and 4000 clear the callback's items; each path then calls refreshView. The
 * view's pages, currentPage and detailCallback are read when the message is handled, not when it
 * is sent.
 */
package com.go.launchershell.gowidget;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

class DetailViewHandler extends Handler {
	final ScreenEditGoWidgetDetailView view;

	DetailViewHandler(ScreenEditGoWidgetDetailView currentView) {
		this.view = currentView;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1000:
			// the first entry of a page is skipped
			if (view.currentPage == 0) {

				if ((view.pages != null && !view.pages.isEmpty())) {
					// When page 0 holds only one entry, nothing is added and refreshView is not
					// called.
					if (((LinkedList) view.pages.get(0)).size() - 1 > 0) {
					for (int i = 1;i < ((LinkedList) view.pages.get(0)).size();i++) {
					    view.detailCallback.addItem((GoWidgetThemeInfo) ((LinkedList) view.pages.get(Integer.valueOf(0))).get(i));
					    }
					view.detailCallback.refreshView();}
				}
			}  else {
				 if (view.pages != null && !view.pages.isEmpty() &&  view.currentPage > 0) {
					if (((LinkedList) view.pages.get(0)).size() - 1 > 0) {
                	for (int i = 1;i < ((LinkedList) view.pages.get(view.currentPage)).size();i++) {
					    view.detailCallback.addItem((GoWidgetThemeInfo) ((LinkedList) view.pages.get(Integer.valueOf(view.currentPage))).get(i));
					   }	
					view.detailCallback.refreshView();	}				
				} 
			}
			break;
		case 2000:
		case 3000:
			// Codes 2000 and 3000 fall through, so reset and refresh run twice for them.
			view.detailCallback.resetItems();
			view.detailCallback.refreshView();
			// falls through
		case 4000:
			view.detailCallback.resetItems();
			view.detailCallback.refreshView();
			break;
		}
	}
}
