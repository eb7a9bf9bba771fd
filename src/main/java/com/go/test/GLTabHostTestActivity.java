/*
 * Test activity that sets up a GL content surface with a ScribbleView root, inflates a GLTabHost
 * from R.layout.tab_content into it and adds three tabs. Each tab gets an empty label, the app
 * icon and a content view id from that layout. It then selects the first tab, records its view and
 * index, and installs a TabChangedListener that receives this activity.
 */
package com.go.test;

import android.content.res.Resources;
import android.os.Bundle;

import com.go.gl.GLActivity;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLTabHost;
import com.go.gl.widget.ext.TabSpec;
import com.go.launchershell.R;

/**
 * Glwidget 的 tabhost 的测试程序
 */
public class GLTabHostTestActivity extends GLActivity {

	GLTabHost tabHost;
	GLView tabContent;

	private GLLayoutInflater inflater;

	int currentTab;

	private String[] tabTitles = new String[] { "One", "Two", "Three" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSurfaceView(new GLContentView(this, false), true);

		ScribbleView sv = new ScribbleView(this);
		setContentGlView(sv);
		inflater = GLLayoutInflater.from(this);

		tabHost = (GLTabHost) inflater.inflate(R.layout.tab_content, null);
		sv.addView(tabHost);
		tabHost.setup();

		TabSpec tabSpec;
		// tabTitles supply the tab tags only; the visible indicator text is empty and all three
		// tabs use the same icon.
		tabSpec = tabHost.newTabSpec(tabTitles[0]);

		Resources res = this.getResources();

		tabSpec.setIndicator("", res.getDrawable(R.drawable.icon));
		tabSpec.setContent(R.id.allAppView);
		tabHost.addTab(tabSpec);
		tabSpec = tabHost.newTabSpec(tabTitles[1]);

		tabSpec.setIndicator("", res.getDrawable(R.drawable.icon));
		tabSpec.setContent(R.id.LinearLayout2);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec(tabTitles[2]);

		tabSpec.setIndicator("", res.getDrawable(R.drawable.icon));
		tabSpec.setContent(R.id.LinearLayout3);
		tabHost.addTab(tabSpec);

		tabHost.setCurrentTab(0);
		// tabContent and currentTab record the selection at startup, before the change listener is
		// attached.
		tabContent = tabHost.getCurrentView();

		currentTab = tabHost.getCurrentTab();
		tabHost.setOnTabChangedListener(new TabChangedListener(this));
		
	}
}
