package com.go.launchershell.folder;

/**
 * After the grid's jump to its last page, removes the stale icons as onGLViewEvent would have.
 */
class UserFolderCallback implements FolderMessageReceiver {
	final UserFolderDialog dialog;

	UserFolderCallback(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismissedCallback() {
		// One-shot: the listener is cleared on the first finish.
		dialog.gridView.setSecondaryListener(null);
		dialog.gridView.removeStaleIcons(dialog.newShortcuts);
	}
}
