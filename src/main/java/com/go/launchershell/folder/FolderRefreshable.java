/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.go.launchershell.folder;

public interface FolderRefreshable {
	public void refresh();
}
