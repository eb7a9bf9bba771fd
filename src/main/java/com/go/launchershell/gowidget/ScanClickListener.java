/*
 * On click, asks the scan's refreshable to refresh; the field is read at click time, and when it
 * is null the click does nothing.
 */
package com.go.launchershell.gowidget;

import android.view.View;

class ScanClickListener implements View.OnClickListener {

	final ScreenEditGoWidgetDetailScan scan;

     ScanClickListener(ScreenEditGoWidgetDetailScan currentScan) {
		 scan = currentScan;
     }
	    
	 @Override
	 public void onClick(View paramView) {
		 if (scan.refreshable != null) {
			 scan.refreshable.refresh();
		 }
		 	    	
	 }
}
