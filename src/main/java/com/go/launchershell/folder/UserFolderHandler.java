/*
 * Turns message codes 0 to 4 into dialog steps: 0 shows and opens the dialog, 2 fades, 1 starts
 * the close to the folder, 3 deletes if empty and 4 closes; any other code does nothing.
 */
package com.go.launchershell.folder;

import android.os.Handler;
import android.os.Message;

class UserFolderHandler extends Handler {
	final UserFolderDialog dialog;

	UserFolderHandler(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		if (msg.what == 0) {
			dialog.setDialogVisible(true);
			dialog.folderContainer.setOpenState(true, -1);
			dialog.animateItemsIn();
		} else if (msg.what == 2) {
			dialog.beginFade();
		} else if (msg.what == 1) {
			dialog.touchEnabled = false;
			dialog.transitionEnabled = false;
			dialog.closePending = true;
			dialog.animState = 3;
			dialog.animStartTime = -1L;
			dialog.animateToFolder();
		} else if (msg.what == 3) {
			dialog.deleteIfEmpty();
		} else {
			if (msg.what == 4) {
				// Code 4 needs a Boolean in obj; null or another type throws on the unboxing cast.
				boolean finishActivity = (Boolean) msg.obj;
				dialog.close(finishActivity);
			}
		}
	}
}
