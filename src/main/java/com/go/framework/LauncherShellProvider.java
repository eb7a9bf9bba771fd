/*
 * Serves the launcher settings database as a content provider: each URI is turned into a table,
 * selection and arguments by UriQuery, and the matching SQLite call runs on a helper opened on
 * first use. Writes notify observers of the URI unless it carries a notify value other than true,
 * and returned cursors are registered for those notifications. When the helper creates the
 * database it calls onDatabaseCreated, which seeds five screens, their preview colours, an
 * effector row and the default workspace, folder and dock items.
 */
package com.go.framework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.go.data.DbWritable;
import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ScreenItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.DockTable;
import com.go.data.settings.FolderTable;
import com.go.data.settings.PreviewColorTable;
import com.go.data.settings.PreviewEffectorTable;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.preview.ScreenKindStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LauncherShellProvider extends ContentProvider implements
		DatabaseCreateListener {
	public static final Uri APP_WIDGET_RESET_URI = Uri
			.parse("content://com.go.launchershell.settings/appWidgetReset");
	public static final Uri DATABASE_RESET_URI = Uri
			.parse("content://com.go.launchershell.settings/databaseReset");

	
	private SQLiteOpenHelper dbHelper;
	
	/**
	 * Nothing touches the database here; opening waits for getHelper.
	 */
	public boolean onCreate() {
		return true;
	}

	/**
	 * The database is opened on first use: the provider is created before
	 * LauncherApplication.onCreate, and the first build reads the built-in shortcuts that it makes.
	 */
	private synchronized SQLiteOpenHelper getHelper() {
		// Synchronized so concurrent first calls create a single helper; this provider is passed
		// in as its create listener.
		if (dbHelper == null) {
			dbHelper = new LauncherDatabaseHelper(getContext(), this);
		}
		return dbHelper;
	}

	@Override
	public String getType(Uri uri) {
		// Only the URI is parsed, so the result is an item type when UriQuery derives a selection
		// from it and a directory type for the table otherwise.
		UriQuery path = new UriQuery(uri, null, null);
		
		return TextUtils.isEmpty(path.selection) ? "vnd.android.cursor.dir/" + path.table
				: "vnd.android.cursor.item/" + path.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(query.table);
		
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor ret = qb.query(db, projection, query.selection, query.selectionArgs, null, null, sortOrder);
		// Registers the cursor for change notifications on the requested URI.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		
		return ret;
	}

	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri result =null;
		final UriQuery query = new UriQuery(uri);

		SQLiteDatabase db = getHelper().getWritableDatabase();
		long rowId = db.insert(query.table, null, initialValues);
		// SQLite returns -1 on failure; only positive row ids produce a result URI and a
		// notification, otherwise null is returned.
		if (rowId > 0) {
			Uri newUri = ContentUris.withAppendedId(uri, rowId);
			result = newUri;
			notifyUriChanged(newUri);
		}
		return result;
	}
	
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int result = 0;
		final UriQuery query = new UriQuery(uri);

		SQLiteDatabase db = getHelper().getWritableDatabase();
		// All rows go into one transaction: the first failed insert returns 0, and the finally
		// block ends the transaction without marking it successful, rolling back the earlier rows.
		db.beginTransaction();
		try {
			for (ContentValues initialValues : values) {
				long rowId = db.insert(query.table, null, initialValues);
				if(rowId < 0){
					return result;
				}
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		// On success the count is the array length and one notification is sent for the whole URI,
		// even for an empty array.
		result = values.length;
		notifyUriChanged(uri);
		return result;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		
		SQLiteDatabase db = getHelper().getWritableDatabase();
		result = db.delete(query.table, query.selection, query.selectionArgs);
		// Observers are notified only when at least one row was deleted.
		if (result > 0) {
			notifyUriChanged(uri);
		}

		return result;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		SQLiteDatabase db = getHelper().getWritableDatabase();
		if (values == null) {
			// without values the selection holds SQL statements separated by "##"
			String[] statements = query.selection.split("##");
			try {
				db.beginTransaction();
				for (String s : statements) {
					db.execSQL(s);
				}
				db.setTransactionSuccessful();
				// 1 means all statements ran; it is not a row count.
				result = 1;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}else{
			// The result is the number of changed rows, and only a non-zero count notifies.
			result = db.update(query.table, values, query.selection,
					query.selectionArgs);
			if (result > 0) {
				notifyUriChanged(uri);
			}
		}
		
		return result;
	}

	private void notifyUriChanged(Uri uri) {
		// notification is skipped when the uri carries notify=false
		final String notify = uri.getQueryParameter("notify");
		// Any other value, such as "0", also suppresses the notification.
		if(notify == null || "true".equals(notify)){
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * 通过screen index 获取 screenId
	 */
	private long findScreenId(List screenInfo, int index) {
		// Linear scan returning the id of the first screen whose index matches, or -1 when none
		// does.
		long screenId = -1;
		Iterator iterator = screenInfo.iterator();
		while(iterator.hasNext()) {
			ScreenItemInfo item = (ScreenItemInfo) iterator.next();
			if(item.index == index) {
				screenId = item.screenId;
				break;
			}
		}
		return screenId;
	}
	
	private long insertItem(SQLiteDatabase db, Uri uri, DbWritable si) {
		// writeObject receives the target table name as well as the values; the new row id or -1
		// is returned.
		UriQuery uriQuery = new UriQuery(uri);
		ContentValues values = new ContentValues();
		si.writeObject(values, uriQuery.table);
		return db.insert(uriQuery.table, null, values);
	}
	
	@Override
	public void onDatabaseCreated(SQLiteDatabase db) {
		
		Log.i("LauncherProvider", "init default data.");
		
		LauncherProvider provider = LauncherApplication.getModel();
		
		// Uses the model's loader when the model exists and falls back to the loader singleton
		// otherwise.
		DefaultWorkspaceLoader loader = provider != null ? provider.getWidgetDatabase() : DefaultWorkspaceLoader.getInstance(getContext());
		List items = loader.loadItems();
		
		List screens = new ArrayList(5);
		
		// Creates screens with indices 0 to 4, each with a preview colour row whose color equals
		// its index.
		for (int i = 0; i < 5; i++) {
			ScreenItemInfo s = new ScreenItemInfo(i);
			screens.add(s);
			insertItem(db, ScreenTable.CONTENT_URI, s);
			
			// 初始化屏幕首选色
			ContentValues values = new ContentValues();
			values.put("screenIndex", i);
			values.put("color", i);
			db.insert(new UriQuery(PreviewColorTable.CONTENT_URI).table, null, values);
		}
		
        ContentValues values = new ContentValues();
        // A single effector row is written for the owner taken from ScreenKindStore.
        values.put("owner", ScreenKindStore.owner);
        values.put("kind", 1);
        db.insert(new UriQuery(PreviewEffectorTable.CONTENT_URI).table, null, values);
		
		if (items != null) {
			// 每一屏中最大的drawIndex值，默认全部为0，也就是说默认第一个放的控件，drawIndex为0以此类推
			int drawIndex[] = new int[5];
			for (int i = 0; i < 5; i++) {
				drawIndex[i] = 0;
			}

			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				ItemInfo item = (ItemInfo) iterator.next();

				// Items of any other type are not written.
				if (item instanceof ShortcutInfo || item instanceof LauncherAppWidgetInfo
						|| item instanceof UserFolderInfo || item instanceof GoWidgetBaseInfo) {
					// Items whose index matches none of the five screens get -1 and are skipped.
					item.screenId = findScreenId(screens, item.index);
					if (item.screenId == -1) {
						Log.d("LauncherProvider", "add item failed, can not find screen " + item.index);
						continue;
					}
					
					// Ids are generated only for items without one, and before folder contents are
					// written, since each content row points at its folder's itemId.
					if (item.itemId == -1) {
						item.itemId = item.generateNewId();
					}

					// Example: the first item on screen 2 gets drawIndex 0, the next one 1.
					if (item.index < 5) {
						item.drawIndex = drawIndex[item.index];
						drawIndex[item.index]++;
						insertItem(db, WorkspaceTable.CONTENT_URI, item);
						if (item instanceof UserFolderInfo) {
							// Each content is cast to ShortcutInfo, given the folder's id as refId
							// and a fresh id of its own, then written to the folder table.
							for (Object o : ((UserFolderInfo) item).contents) {
								ShortcutInfo content = (ShortcutInfo) o;
								content.refId = item.itemId;
								content.itemId = content.generateNewId();
								insertItem(db, FolderTable.CONTENT_URI, content);
							}
						}
					}
				} else if (item instanceof DockItemInfo) {
					// Dock items with a negative index are skipped; dock rows get no screen id.
					if (item.index < 0) {
						continue;
					}
					if(item.itemId == -1) {
						item.itemId = item.generateNewId();
					}
					insertItem(db, DockTable.CONTENT_URI, item);
				}
			}
		}
		Log.i("LauncherProvider", "end init default data.");
	}
}
