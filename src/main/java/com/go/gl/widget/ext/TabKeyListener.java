/*
 * Key listener for the tab host. Arrow, enter and center keys return false and are left to default
 * handling. Any other key moves focus forward into the tab content and is dispatched there,
 * returning that result.
 */
package com.go.gl.widget.ext;

import android.view.KeyEvent;
import android.view.View;

import com.go.gl.view.GLKeyListener;
import com.go.gl.view.GLView;

class TabKeyListener implements GLKeyListener {
	final GLTabHost tabHost;

	TabKeyListener(GLTabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public boolean onKey(GLView v, int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				handled = false;
				break;
			default:
				tabHost.tabContent.requestFocus(View.FOCUS_FORWARD);
				handled = tabHost.tabContent.dispatchKeyEvent(event);
		}
		return handled;
	}
}
