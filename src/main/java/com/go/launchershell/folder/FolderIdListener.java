package com.go.launchershell.folder;

/**
 * Callback receiving a folder id.
 */
public interface FolderIdListener {
	/**
	 * FolderViewContainer forwards the id to its FolderUpdateCallback.
	 */
	public void onFolderIdChanged(long folderId);

}
