/*
 * Messages posted here are handled on the main thread after the current pass. A size change relays
 * out the dialog and scrolls the field so the selection's end stays visible.
 */
package com.go.launchershell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the rename dialog's work that must wait for the current layout pass: after the window is
 * resized (the input method shown or hidden) the dialog lays itself out again and keeps the text
 * end in view.
 */
class RenameHandler extends Handler {
	static final int MSG_SIZE_CHANGED = 1;

	private final RenameDialogActivity owner;

	RenameHandler(RenameDialogActivity owner) {
		// Bound to the main looper, so messages run on the UI thread whichever thread built the
		// handler.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the dialog has begun finishing is dropped, so a closing
		// window gets no new layout.
		if (msg.what == MSG_SIZE_CHANGED && !owner.isFinishing()) {
			owner.resizeLayout.requestLayout();
			owner.editText.bringPointIntoView(owner.editText.getSelectionEnd());
		}
	}
}
