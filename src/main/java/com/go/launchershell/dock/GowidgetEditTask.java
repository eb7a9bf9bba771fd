/*
 * Opens the detail screen for one GoWidgetItem. It fetches the launcher view and has the
 * LauncherActivity prepare the widget first. It then makes the screen edit layout visible and
 * shows the widget's detail. The host's activity must be a LauncherActivity.
 */
package com.go.launchershell.dock;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.gowidget.GoWidgetItem;
import com.go.launchershell.gowidget.ScreenEditLayout;

class GowidgetEditTask implements Runnable{
	final ShowGowidgetLayout layout;
	private final GoWidgetItem gowidget;
	
	GowidgetEditTask(ShowGowidgetLayout layout, GoWidgetItem gowidget) {
		this.layout = layout;
		this.gowidget = gowidget;
	}
	
	@Override
	public void run() {		
		final LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		
		ScreenEditLayout screenEdit = host.getScreenEdit();
		((LauncherActivity)host.getActivity()).prepareGoWidget(gowidget);
		screenEdit.setVisibility(View.VISIBLE);
		screenEdit.showWidgetDetail(gowidget);
	}
}
