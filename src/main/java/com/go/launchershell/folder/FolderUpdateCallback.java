/*
 * Single-method callback for a closed folder, receiving the folder id and its container view.
 */
package com.go.launchershell.folder;

public interface FolderUpdateCallback {

    public void onFolderClosed(long folderId, FolderViewContainer container);
}
