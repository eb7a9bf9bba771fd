package com.go.launchershell.folder;

class UserFolderCallback implements OnFinishListener {
	final UserFolderDialog dialog;

	UserFolderCallback(UserFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFinish() {
		// One-shot: the listener is cleared on the first finish.
		this.dialog.finishNotifier.setOnFinishListener((OnFinishListener) null);
	}
}
