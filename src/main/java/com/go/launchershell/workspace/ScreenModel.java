/*
 * Holds the workspace in memory and keeps it in step with the provider tables. screens is the
 * ordered screen list, items holds the placed elements of every screen, and folders maps an item
 * id to its folder; folders also appear in items. onStart runs a LoaderTask, which fills screens
 * before items because item loading walks the screen list. bindWorkspace then posts batched
 * Runnables that hand the items to the launcher callbacks. The editing methods change these
 * collections and issue matching insert, update or delete calls through host. An item's index is
 * its screen's position, while screenId is the id of the screen's row.
 */
package com.go.launchershell.workspace;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.FolderInfo;
import com.go.data.IndexedItem;
import com.go.data.ItemInfo;
import com.go.data.ItemInfoFactory;
import com.go.data.LiveFolderInfo;
import com.go.data.ScreenItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.FolderTable;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherCallbacks;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;
import com.go.framework.WorkspaceDataHandler;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.R;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScreenModel extends ModelBase implements WorkspaceDataHandler {
	/**
	 * Set by LoaderTask after it reads the screen table; removeScreen changes memory and tables
	 * only while this is true.
	 */
	boolean screensLoaded;
	/**
	 * Set once LoaderTask finishes loading items without interruption; while it is true, a new
	 * loader skips straight to binding.
	 */
	boolean workspaceLoaded;
	ArrayList items;//所有元素信息
	HashMap folders;//所有文件夹信息
	ArrayList screens;//屏幕(界面)信息
	private LoaderTask loaderTask;

	public ScreenModel(LauncherProvider launcherprovider)
	{
		super(launcherprovider);
		items = new ArrayList();
		folders = new HashMap();
		screens = new ArrayList();
		screensLoaded = false;
	}

	/**
	 * Linear search for the screen whose index matches. -1 means no such screen, and every caller
	 * treats it as failure.
	 */
	private long findScreenId(int nScreenIndex) {
		for (Iterator iterator = screens.iterator(); iterator.hasNext();) {
			ScreenItemInfo screeninfo = (ScreenItemInfo) iterator.next();
			if (screeninfo.index == nScreenIndex)
				return screeninfo.screenId;
		}
		return -1;
	}

	@Override
	public void onStart()
	{
		if (loaderTask != null) {
			loaderTask.cancel();
		}
		loaderTask = new LoaderTask(this);
		// run executes synchronously on the caller's thread; the binding itself reaches the
		// launcher later through tasks posted to host.
		loaderTask.run();
	}

	@Override
	public void onStop() {
		// Cancelling only raises the loader's stopped flag; the collections already loaded stay as
		// they are.
		if (loaderTask != null)
			loaderTask.cancel();
	}

	@Override
	public void addScreen(int nIndex) {
		// A negative index means append, and larger values are clamped: with 3 screens, both -1
		// and 7 become 3.
		final int screenCount = screens.size();
		if (nIndex < 0)
			nIndex = screenCount;
		nIndex = Math.min(nIndex, screenCount);

		final ScreenItemInfo screenInfo = new ScreenItemInfo(nIndex);
		IndexedItem.indexAdd(this.screens, screenInfo, nIndex);
		final ContentValues values = new ContentValues();

		screenInfo.writeObject(values, "screen");
		// The row at nIndex is handed to host.deleteItem before the new screen's row is inserted,
		// and the saved count then reflects the grown list.
		host.deleteItem(ScreenTable.CONTENT_URI, nIndex);
		host.insert(ScreenTable.CONTENT_URI, values);
		saveScreenCount(this.screens.size());
	}

	@Override
	public void removeScreen(int nIndex) {
		final int screenCount = screens.size();
		// Out-of-range indexes are ignored, and the saved count is not touched.
		if (nIndex < 0 || nIndex >= screenCount) {
			return;
		}
		// When screens are not loaded, only the saved count is rewritten.
		if (screensLoaded) {
			long nScreenId = ((ScreenItemInfo) this.screens.get(nIndex)).screenId;
			IndexedItem.indexDel(this.screens, nIndex);

			//  同步桌面底层数据
			// 移除屏幕
			String strSelection = new StringBuilder().append("idx=")
					.append(nIndex).toString();
			// The screen row is matched by its position, while its items are matched by the screen
			// id captured before indexDel.
			host.delete(ScreenTable.CONTENT_URI, strSelection, null);
			// 移除此屏幕中的元素
			strSelection = new StringBuilder().append("screenId=")
					.append(nScreenId).toString();
			host.delete(WorkspaceTable.CONTENT_URI, strSelection, null);

			//  同步桌面元素数据
			// 移除此屏幕中的文件夹列表
			ArrayList folderKeys = new ArrayList();
			// Keys are gathered first and removed in a second loop, because removing from the map
			// during this iteration would throw ConcurrentModificationException.
			for (Iterator iterator1 = folders.entrySet().iterator(); iterator1
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator1
						.next();

				Long folderKey = (Long) entry.getKey();
				FolderInfo folderinfo = (FolderInfo) entry.getValue();
				if (folderinfo != null && nIndex == folderinfo.index)
					folderKeys.add(folderKey);
			}

			for (int i1 = 0, j1 = folderKeys.size(); i1 < j1; i1++) {
				Long folderKey = (Long) folderKeys.get(i1);
				folders.remove(folderKey);
			}

			// Items are walked backwards so that remove(i1) does not skip the element after it.
			// Items on later screens move down one index: removing screen 1 of 4 moves items on
			// screens 2 and 3 to 1 and 2. Folders on the removed screen also leave items here,
			// since they are stored there as well.
			folderKeys.clear();
			// 移除元素并修改相应元素的index
			for (int i1 = (items.size() - 1); i1 >= 0; --i1) {
				IndexedItem tempitem = (IndexedItem) items.get(i1);
				// 移除此屏幕中的元素
				if (tempitem != null && nIndex == tempitem.index) {
					items.remove(i1);
				} else if (tempitem != null && tempitem.index > nIndex) {
					long nNewScreenId = tempitem.index - 1;
					tempitem.index = (int) nNewScreenId;
				}

			}
			// The screen table is also updated through the application-wide model, using the
			// removed position and the idx column.
			LauncherApplication.getModel().updateItem(ScreenTable.CONTENT_URI, nIndex, "", "idx");
		}

		// This runs in both branches, so the stored count always follows screens.size().
		saveScreenCount(this.screens.size());
	}

	/**
	 * Places an item on the screen at screenIndex. The screen must exist, a missing item id is
	 * generated, and addItem must accept the item; only then is a workspace row inserted. The draw
	 * index is computed after addItem, so the item's own current drawIndex is included in the
	 * maximum.
	 */
	@Override
	public boolean addItemToScreen(ItemInfo item, int screenIndex, int cellX, int cellY) {
		item.screenId = findScreenId(screenIndex);
		if (item.screenId == -1) {
			Log.d("ScreenModel", "add item failed, can not find screen " + screenIndex);
			return false;
		}
		item.index = screenIndex;
		item.cellX = cellX;
		item.cellY = cellY;

		if (item.itemId == -1) {
			item.itemId = item.generateNewId();
		}

		boolean flag = addItem(item);
		if (!flag) {
			Log.d("ScreenModel", "add item failed, item id " + item.itemId);
			return false;
		}
		item.drawIndex = nextDrawIndex(item.screenId);

		final ContentValues values = new ContentValues();

		item.writeObject(values, "workspace");
		host.insert(WorkspaceTable.CONTENT_URI, values);
		return true;

	}

	/**
	 * Moves an item that already has an id. The new draw index is taken before screenId changes,
	 * so the item counts toward the maximum only if it already sat on the target screen. item.move
	 * fills the values, and the row is then updated by id.
	 */
	@Override
	public boolean moveItem(ItemInfo item, int screenIndex, int cellX, int cellY, int spanX, int spanY) {
		if (item.itemId == -1) {
			return false;
		}
		long nNewScreenId = findScreenId(screenIndex);

		if (nNewScreenId == -1) {
			Log.d("ScreenModel", "add item failed, can not find screen " + screenIndex);
			return false;
		}
		
		int nNewDrawIndex = nextDrawIndex( nNewScreenId );
		item.screenId = nNewScreenId;
		item.index = screenIndex;

		final ContentValues values = new ContentValues();

		item.move( values, cellX, cellY, spanX, spanY, nNewDrawIndex );
		//  同步底层数据
		long nItemId = item.itemId;
		String strWhere = new StringBuilder().append("id=").append(nItemId).toString();
		host.update(WorkspaceTable.CONTENT_URI, values, strWhere, null);
		return true;
	}

	/**
	 * Returns one more than the largest drawIndex among the items on that screen, or 1 when there
	 * are none: drawIndexes 2 and 5 give 6.
	 */
	private int nextDrawIndex(long screenId) {
		int maxDrawIdx = 0;
		
		for (int i = 0; i < items.size(); i++) {
			ItemInfo temp = (ItemInfo) items.get(i);
			if (temp.screenId != screenId) {
				continue;
			}
			//  找到最大drawIdx
			if (maxDrawIdx <= temp.drawIndex) {
				maxDrawIdx = temp.drawIndex;
			}
		}
		return maxDrawIdx + 1;
	}

	/**
	 * Rewrites the item's whole workspace row by id and reports true whatever host.update does.
	 */
	@Override
	public boolean updateItem(ItemInfo item) {
		final ContentValues values = new ContentValues();
		
		item.writeObject( values, "workspace" );
		// 同步数据
		long itemId = item.itemId;
        String where = new StringBuilder().append("id=").append(itemId).toString();
        host.update( WorkspaceTable.CONTENT_URI, values, where, null );
		
		return true;
	}

	/**
	 * Memory is updated first, with itemId read before removeItem. A user folder (type 2) also
	 * loses its child rows in the folder table before the item's own workspace row is deleted.
	 * Always returns true.
	 */
	@Override
	public boolean deleteItem(ItemInfo item ) {
		//  同步底层数据
		long itemId = item.itemId;
		
		removeItem( item );
		switch( item.itemType ) {
		case 2: // 用户文件夹
            UserFolderInfo mUserFolderInfo = (UserFolderInfo)item;
            //  删除文件夹内的子项
            host.delete( FolderTable.CONTENT_URI, "folderId=" + 
            		String.valueOf( mUserFolderInfo.itemId ), null );
            break;
        default:
            break;
		}
		//  同步元素删除处理
		host.delete(WorkspaceTable.CONTENT_URI, "id=" + itemId, null);

		return true;
	}

	/**
	 * Only a shortcut going into a user folder is stored; any other combination, or an unknown
	 * folderId, returns false.
	 */
	@Override
	public boolean addItemToFolder(ItemInfo item, long folderId, int index) {
		FolderInfo folder = (FolderInfo) folders.get(folderId);
		if (folder == null) {
			return false;
		}

		if (folder instanceof UserFolderInfo) {
			UserFolderInfo userFolder = (UserFolderInfo) folder;
			if (item instanceof ShortcutInfo) {
				ShortcutInfo shortcutItem = (ShortcutInfo) item;
				// 设置index为文件夹中的child
				if (index < 0) {
					// A negative index appends after the folder's current contents: with 3
					// children, the new index is 3.
					index = userFolder.contents.size();
				}
				
				shortcutItem.index = index;
				
				if (shortcutItem.itemId == -1) {
					shortcutItem.itemId = shortcutItem.generateNewId();
				}
				
				// Layer不需要设置index-screen
				shortcutItem.screenId = -1;

				// screenId -1 together with refId set to the folder is the pair removeItem checks
				// to take a shortcut out of its folder rather than out of items.
				shortcutItem.refId = folderId;

				ContentValues values = new ContentValues();
				values.put("folderId", folderId);

				shortcutItem.writeObject(values, "folder");

				// Only a folder-table row is written here, carrying folderId next to the
				// shortcut's folder fields.
				host.insert( FolderTable.CONTENT_URI, values );
				
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean removeItemFromFolder(ItemInfo item, long folderId, boolean animate) {
		// The row deleted below is matched by both the folder's item id and the shortcut's id,
		// passed as selection arguments, and refId is reset to -1 first.
		FolderInfo folderInfo = (FolderInfo) folders.get( folderId );
		if ( folderInfo == null ) {
			return false;
		}
		if ( !(folderInfo instanceof UserFolderInfo) ) {
			return false;
		}
		UserFolderInfo userfolderInfo = (UserFolderInfo) folderInfo;
		if ( item instanceof ShortcutInfo ) {
			ShortcutInfo shortcutItem = (ShortcutInfo) item;
			shortcutItem.refId = -1;
			// 更新文件夹中的数据
			String strWhere = "folderId=? and id =?";
			String[] strArgs = new String[] { String.valueOf(userfolderInfo.itemId), String.valueOf(shortcutItem.itemId) };
			host.delete(FolderTable.CONTENT_URI, strWhere, strArgs);
			return true;
		}
		return false;
	}

	/**
	 * 此函数会同步内存数据，但不会同步更新此层数据
	 */
	@Override
	public void moveScreen(int from, int to) {
		// Three passes move items with their screens without a temporary list: items on to are
		// parked at -1, the range in between shifts by one, and the parked items take from. For
		// from=1 and to=3, items on 3 are parked, those on 1 and 2 become 2 and 3, and the parked
		// ones become 1. A negative from changes nothing.
		if (from >= 0) {
			IndexedItem.indexMove(this.screens, from, to);
			int itemcount = items.size();
			for (int i = 0; i < itemcount; i++) {
				IndexedItem tempitem = (IndexedItem) items.get(i);
				if (tempitem != null && tempitem.index == to) {
					tempitem.index = -1;
				}
			}
			for (int i = 0; i < itemcount; i++) {
				IndexedItem tempitem = (IndexedItem) items.get(i);
				// 左移
				if (from < to) {
					if (tempitem != null && tempitem.index >= from && tempitem.index < to) {
						tempitem.index += 1;
					}
				}
				// 右移
				else {
					if (tempitem != null && tempitem.index > to && tempitem.index <= from) {
						tempitem.index -= 1;
					}
				}
			}
			for (int i = 0; i < itemcount; i++) {
				IndexedItem tempitem = (IndexedItem) items.get(i);
				if (tempitem != null && tempitem.index == -1) {
					tempitem.index = from;
				}
			}
		}
	}

	/**
	 * Accepts an item into memory according to its itemType. Items already in items (by contains)
	 * and unknown types return false. Type 1 needs a ShortcutInfo with a launchIntent. Type 4
	 * wraps a GoWidgetBaseInfo in a new LauncherAppWidgetInfo with the same widgetId. Types 2 and
	 * 3 are cast directly and also enter folders under their itemId; type 3 does so only with a
	 * non-null intent.
	 */
	private boolean addItem(ItemInfo item) {
		if (item == null)
			return false;

		if (item.itemType == 1) { // 快捷方式
			ShortcutInfo tempItem = null;
			if (item instanceof ShortcutInfo) {
				tempItem = (ShortcutInfo) item;
			}
			if (tempItem != null && tempItem.launchIntent != null && !items.contains(item)) {
				items.add(item);
				return true;
			}
		} else if (item.itemType == 4) { // 小部件
			LauncherAppWidgetInfo widgetInfo = null;
			if (item instanceof GoWidgetBaseInfo) {
				widgetInfo = new LauncherAppWidgetInfo(item.widgetId);
			} else {
				widgetInfo = (LauncherAppWidgetInfo) item;
			}
			if (!items.contains(widgetInfo)) {
				items.add(widgetInfo);
				return true;
			}
		} else if (item.itemType == 3) { // 实时文件夹
			LiveFolderInfo tempFolder = (LiveFolderInfo) item;
			if (tempFolder.intent != null && !folders.containsKey(item.itemId) && !items.contains(tempFolder)) {
				folders.put(item.itemId, tempFolder);
				items.add(tempFolder);
				return true;
			}
		} else if (item.itemType == 2) { // 用户文件夹
			UserFolderInfo tempFolder = (UserFolderInfo) item;
			if (!folders.containsKey(item.itemId) && !items.contains(tempFolder)) {
				items.add(item);
				if (!folders.containsKey(tempFolder.itemId)) {
					folders.put( item.itemId, tempFolder );
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * unbind runs before the item leaves any collection. A shortcut inside a folder is removed
	 * from that folder, not from items, and a folder leaves both folders and items.
	 */
	private void removeItem(ItemInfo item) {
		if (item == null) {
			return;
		}

		item.unbind();
		if (item instanceof ShortcutInfo) {
			ShortcutInfo shortcutItem = (ShortcutInfo) item;
			// 在文件夹中
			if (shortcutItem.screenId == -1 && shortcutItem.refId != -1) {
				UserFolderInfo folderItem = (UserFolderInfo) folders.get(shortcutItem.refId);
				if (folderItem != null) {
					folderItem.remove(shortcutItem);
				}
			}
			// 在屏幕中
			else {
				items.remove(shortcutItem);
			}
		} else if (item instanceof LauncherAppWidgetInfo) {
			items.remove(item);
		} else if (item instanceof FolderInfo) {
			FolderInfo folderItem = (FolderInfo) item;
			folders.remove(folderItem.itemId);
			items.remove(item);
		}

	}

	/**
	 * Posts the binding sequence through host in this order: the workspace-ready notice, the
	 * current-screen batches, the remaining-screen batches, the start log, the finishing call,
	 * then the load-time log. The whole items list is swept twice, so items on the launcher's
	 * current screen are bound before the rest.
	 */
	public void bindWorkspace() {
		long uptime = SystemClock.uptimeMillis();
		if (callbacks == null) {
			return;
		}
		LauncherCallbacks tempCallbacks = (LauncherCallbacks) callbacks.get();
		if (tempCallbacks == null) {
			Log.w("ScreenModel", "LoaderTask running with no launcher");
			return;
		}
		host.postTask(new FinishLoadTask(this, tempCallbacks));
		int currentScreen;
		if (tempCallbacks != null)
			currentScreen = tempCallbacks.getCurrentScreen();
		else
			currentScreen = 2;
		
		int itemsSize = items.size();
		// With this batch size, 14 items give batches starting at 0, 6 and 12, with counts 6, 6
		// and 2.
		int preBinderCnt = 6;//一次绑定数目
		//加载当前屏幕
        for (int i = 0; i < itemsSize; i += preBinderCnt) {
        	// The last batch is cut down to what remains, so no task indexes past items.size() as
        	// measured here.
        	int minCount = i + preBinderCnt <= itemsSize ? preBinderCnt : itemsSize - i;
        	host.postTask(new BindItemsTask(this, tempCallbacks, i, minCount, currentScreen));
        }
		
		//加载剩余
		for (int i = 0; i < itemsSize; i += preBinderCnt) {
        	int minCount = i + preBinderCnt <= itemsSize ? preBinderCnt : itemsSize - i;
        	host.postTask(new BindRemainingItemsTask(this, tempCallbacks, i, minCount, currentScreen));
        }
		
		//加载结束
		host.postTask(new LogBindStartTask(this));
		host.postTask(new BindDoneTask(this, tempCallbacks));

		host.postTask(new LogLoadTimeTask(this, uptime));
	}

	//加载指定index的item数据
	void loadItems(long screenId, int index, List list) {
		// Reads one screen's rows ordered by drawIndex and stamps each new item with the screen's
		// position; the loop ends early once stopped is set. Rows whose itemType the factory does
		// not build are skipped, and the cursor is closed in every case.
		Cursor cursor = host.query(WorkspaceTable.CONTENT_URI, null, "screenId=?",
				new String[] { String.valueOf(screenId) }, "drawIndex ASC ");
		try {
			for (; stopped == false && cursor != null && cursor.moveToNext();) {
				ItemInfo itemInfo = ItemInfoFactory.createItem( cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) );
				if (itemInfo != null) {
					itemInfo.index = (int) index;
					itemInfo.readObject(cursor, "workspace");
					bindItem(itemInfo, list);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Sorts a loaded row into memory. Shortcuts and live folders without an intent are not kept,
	 * and their ids go into list for later removal. User folders get a default title when untitled
	 * and have their contents loaded by host. Widgets are always kept, and other item types are
	 * ignored.
	 */
	private void bindItem(ItemInfo itemInfo, List list) {
		// 加载数据到内存
		switch ( itemInfo.itemType ) {
		case 1: { // 快捷方式
			ShortcutInfo shortcutItem = (ShortcutInfo) itemInfo; 
			shortcutItem.setIcon( LauncherApplication.getSystemState().getIconBitmap( shortcutItem ) );
			host.updateShortcut( (ShortcutInfo)itemInfo );
			if (shortcutItem.intent != null ) {
				items.add( itemInfo );
			} else {
				list.add(itemInfo.itemId);
			}
			break;
		}
		
		case 2: { // 用户文件夹
			UserFolderInfo folderItem = (UserFolderInfo)itemInfo;
			if( folderItem.title==null )
				folderItem.title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
			folders.put( itemInfo.itemId, folderItem );
			host.loadFolder( folderItem );
			items.add( itemInfo );
			break;
		}
		
		case 3: { // 实时文件夹
			LiveFolderInfo folderItem = (LiveFolderInfo)itemInfo;
			if (folderItem.intent != null ) {
				folders.put( itemInfo.itemId, folderItem );
				items.add( folderItem );
			} else {
				list.add(folderItem.itemId);
			}
			break;
		}
		case 4: { // 小部件
			LauncherAppWidgetInfo appWidgetItem = (LauncherAppWidgetInfo)itemInfo;
			items.add( appWidgetItem );
			break;
		}
		}
	}
	
	/**
	 * Stores the count under SCREEN_COUNT in the ErrorReport preferences. commit writes
	 * synchronously, and any exception it throws is only printed.
	 */
	void saveScreenCount(int count) {

		SharedPreferences spf = null;
		SharedPreferences.Editor editor = null;
		spf = LauncherApplication.getInstance().getSharedPreferences("ErrorReport",
				0);
		editor = spf.edit();

		editor.putInt("SCREEN_COUNT", count);
		try {
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Children take positions 0, 1, 2 in list order, and only the last item's result is returned:
	 * for [a, b, c] with c rejected, the result is false even though a and b were stored. Null or
	 * empty input returns false.
	 */
	@Override
	public boolean addItemsToFolder(ArrayList itemList, long folderId) {
		if (itemList == null || itemList.size() == 0)
			return false;
		boolean flag = false;
		int index = 0;
		ItemInfo item;
		for (Iterator iterator = itemList.iterator(); iterator.hasNext(); index++) 
		{
			item = (ItemInfo) iterator.next();
			flag = addItemToFolder(item, folderId, index);
		}

		return flag;
	}

	/**
	 * Same pattern as adding: every item is tried and the last call's result is returned. Null or
	 * empty input returns false.
	 */
	@Override
	public boolean removeItemsFromFolder(ArrayList itemList, long folderId) {
		
		if (itemList == null || itemList.size() == 0)
			return false;
		
		boolean flag = false;
		
		Iterator iterator = itemList.iterator();
		
		while (iterator.hasNext()) {
			ItemInfo item = (ItemInfo) iterator.next();
			flag = removeItemFromFolder(item, folderId, false);
		}
		
		return flag;
	}

}
