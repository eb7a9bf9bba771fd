/*
 * Click listener for the Android view wrapped inside a GL view; every click shows a short toast
 * over the activity, which confirms that touches reach the wrapped view.
 */
package com.go.test;

import android.view.View;
import android.widget.Toast;

import com.go.launchershell.R;

/**
 * Click on the Android view inside the GL view wrapper: shows that the click got through.
 */
class WrapperClickListener implements View.OnClickListener {
	final GoLauncher3DTestActivity activity;

	WrapperClickListener(GoLauncher3DTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(activity, R.string.gltest_wrapper_clicked, Toast.LENGTH_SHORT).show();
	}
}
