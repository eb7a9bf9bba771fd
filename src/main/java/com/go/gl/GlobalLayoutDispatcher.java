/*
 * Forwards the next global layout event to the set listener, then clears it, so each setListener
 * call produces at most one notification.
 */
package com.go.gl;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class GlobalLayoutDispatcher implements OnGlobalLayoutListener {

	OnGlobalLayoutListener listener;

	void setListener(OnGlobalLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		if (this.listener != null) {
			this.listener.onGlobalLayout();
			setListener(null);
		}
	}
}
