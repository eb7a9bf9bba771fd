/*
 * Lazily created singleton that sends folder membership and folder info changes to one of three
 * data handlers from the launcher model. The handler is chosen by targetType: 0 is the workspace,
 * 1 the app drawer and 2 the dock. Any other targetType falls through every switch and does
 * nothing. Saving whole folder contents or a single item goes to a DatabaseFolderItemStore, which
 * takes no targetType. The handlers are read from the model once, when the instance is created.
 */
package com.go.launchershell.folder;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.DockDataHandler;
import com.go.framework.ItemDataHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.WorkspaceDataHandler;

import java.util.ArrayList;

public class FolderDataManager {
    private WorkspaceDataHandler workspaceDb = null;
    private DockDataHandler dockDb = null;
    private ItemDataHandler appDrawerDb = null;
    private FolderItemStore folderStore = null;
    private static FolderDataManager instance = null;
    
    public FolderDataManager() {
        loadDataSources();
    }

    private void loadDataSources() {
        workspaceDb = LauncherApplication.getModel().getWorkspaceLoader();
        appDrawerDb = LauncherApplication.getModel().getAppDrawerLoader();
        dockDb = LauncherApplication.getModel().getDockLoader();
        folderStore = new DatabaseFolderItemStore();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static FolderDataManager getInstance() {
        if (instance == null) {
            instance = new FolderDataManager();
        }
        return instance;
    }
    
    /**
     * Deletions run before additions on the same handler. An item that appears in both lists is
     * therefore processed last as an addition.
     */
    public void replaceFolderContents(int targetType, long folderId, 
            ArrayList<ShortcutInfo> itemsToDelete, ArrayList<ShortcutInfo> itemsToAdd) {
        switch (targetType) {
            case 0: {
                workspaceDb.removeItemsFromFolder(itemsToDelete, folderId);
                workspaceDb.addItemsToFolder(itemsToAdd, folderId);
                break;
            }
            case 1: {
                appDrawerDb.detachItems(itemsToDelete, folderId);
                appDrawerDb.addItemsToFolder(itemsToAdd, folderId);
                break;
            }
            case 2: {
                dockDb.removeAllFromDockFolder(itemsToDelete, folderId);
                dockDb.addAllToDockFolder(itemsToAdd, folderId);
                break;
            }
        }
    }
    /**
     * The workspace saves the whole item and the app drawer renames the folder. For the dock, the
     * item list is scanned for a matching itemId, only the title is copied onto that entry, and
     * the entry is saved. The scan stops at the first match, and an id that is not found changes
     * nothing.
     */
    public void updateFolderInfo(int targetType, UserFolderInfo item) {
        switch (targetType) {
            case 0: {
                workspaceDb.updateItem(item);
                break;
            }
            case 1: {
                appDrawerDb.renameFolder(item);
                break;
            }
            case 2: {
                for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dockDb.getDockItems()) {
                    if (itemInfo.itemId == item.itemId) {
                        itemInfo.title = item.title;
                        dockDb.updateItem(itemInfo);
                        return;
                    }
                }
                break;
            }
        }
    }
    
    public void removeItemFromFolder(int targetType, long folderId, ShortcutInfo item) {
        switch (targetType) {
            case 0: {
                // The workspace call passes false as its extra argument.
                workspaceDb.removeItemFromFolder(item, folderId, false);
                break;
            }
            case 1: {
                appDrawerDb.detachShortcut(item, folderId);
                break;
            }
            case 2: {
                dockDb.removeFromDockFolder(item, folderId);
                break;
            }
        }
    }

    public void storeFolderItem(long folderId, ShortcutInfo item) {
        // Goes straight to the folder store without a targetType.
        folderStore.saveItem(folderId, item);
    }

    /**
     * The item joins the folder at index -1, after its other items.
     */
    public void addItemToFolder(int targetType, long folderId, ShortcutInfo item) {
        switch (targetType) {
            case 0: {
                workspaceDb.addItemToFolder(item, folderId,-1);
                break;
            }
            case 1: {
                appDrawerDb.moveToFolder(item, folderId,-1);
                break;
            }
            case 2: {
                dockDb.addToDockFolder(item, folderId,-1);
                break;
            }
        }
    }

    /**
     * A null or empty list is a no-op. The workspace and the dock store each item's list index
     * (0, 1, 2 ...), while the app drawer stores -1.
     */
    public void addItemsToFolder(int targetType, long folderId, ArrayList<ShortcutInfo> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        switch (targetType) {
            case 0: {
                // The positions passed start at 0 on every call, whatever the folder already
                // holds.
                for (int j = 0; j < items.size(); j++) {
                 ShortcutInfo info = items.get(j);
                    workspaceDb.addItemToFolder(info, folderId, j);
                }
                break;
            }
            case 1: {
                for (ShortcutInfo info : items) {
                    appDrawerDb.moveToFolder(info, folderId, -1);
                }
                break;
            }
            case 2: {
                for (int j = 0; j < items.size(); j++) {
                    dockDb.addToDockFolder(items.get(j), folderId, j);
                }
                break;
            }
        }
    }

    public void saveFolderContents(UserFolderInfo folderInfo, ArrayList<ShortcutInfo> items) {
        // Hands the folder and its full item list to the store in a single call.
        folderStore.saveItems(folderInfo, items);
    }
}
