package com.go.launchershell.folder;

/**
 * Called with the folder's id and container when that folder changes.
 */
public interface FolderUpdateCallback {

    public void onFolderChanged(long folderId, FolderViewContainer container);
}
