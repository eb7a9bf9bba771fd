/*
 * Deferred task that adds a prepared folder to the owner's workspace at the folder's stored left
 * and top values.
 */
package com.go.launchershell.dock;

import com.go.data.UserFolderInfo;

class FolderAddRunnable implements Runnable {

	private final UserFolderInfo folderInfo;
	final FolderEditController owner;

	FolderAddRunnable(FolderEditController owner, UserFolderInfo folderInfo) {
		this.owner = owner;
		this.folderInfo = folderInfo;
	}

	@Override
	public void run() {
		owner.workspace.addFolderAt(folderInfo.left, folderInfo.top, folderInfo, -100);
	}
}
