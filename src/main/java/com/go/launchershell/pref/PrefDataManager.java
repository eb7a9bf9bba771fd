/*
 * Reads and writes the launcher's settings rows through a ContentResolver, one content URI per
 * settings kind. Each kind follows the same path: fetch queries the row, and if none is read it
 * builds default settings and inserts them. Insert and update copy the object's fields into
 * ContentValues with fillValues. Three kinds are held in static caches filled on first access,
 * gesture rows are looked up by gesture id, and dispatchChange forwards a key and value to every
 * registered observer.
 */
package com.go.launchershell.pref;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.Observable;
import android.preference.Preference;

import com.go.data.settings.SettingAdvancedTable;
import com.go.data.settings.SettingAppTable;
import com.go.data.settings.SettingGestureTable;
import com.go.data.settings.SettingIndividualTable;
import com.go.data.settings.SettingScreenTable;
import com.go.framework.EventHandler;
import com.go.launchershell.pref.menu.AdvancedSettings;
import com.go.launchershell.pref.menu.FontSettings;
import com.go.launchershell.pref.menu.GestureSettings;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.launchershell.pref.menu.ScreenSettings;

import java.util.Iterator;

public class PrefDataManager extends Observable implements Preference.OnPreferenceChangeListener {
	// cached
	private static PrefDataManager instance = null;
	private static FontSettings cachedConfig = null;
	private static ScreenSettings cachedState = null;
	private static LauncherSettings cachedRecord = null;
	private static GestureSettings cachedOption = null;

	// context
	private Context context = null;

	private PrefDataManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized PrefDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrefDataManager(context);
		}
		return instance;
	}

	/**
	 * The first call reads the row from the provider, or inserts defaults, through fetchConfig;
	 * later calls return that same object without rereading.
	 */
	public synchronized FontSettings getCachedConfig() {
		if (cachedConfig == null) {
			cachedConfig = fetchConfig();
		}
		return cachedConfig;
	}

	public synchronized ScreenSettings getCachedState() {
		if (cachedState == null) {
			cachedState = fetchState();
		}
		return cachedState;
	}

	public synchronized LauncherSettings getCachedRecord() {
		if (cachedRecord == null) {
			cachedRecord = fetchRecord();
		}
		return cachedRecord;
	}

	/**
	 * Each registered observer is cast to EventHandler, so only EventHandler objects may be
	 * registered; handlers run while the observer list is locked.
	 */
	public void dispatchChange(String key, Object value) {
		synchronized (mObservers) {
			for (Iterator iterator = mObservers.iterator(); iterator.hasNext();) {
				EventHandler observer = (EventHandler) iterator.next();
				observer.handleEvent(key, value);
			}
		}
	}

	/**
	 * Returns the stored app settings; on a miss it returns new defaults that are inserted before
	 * return, so the next query finds a row unless the insert failed.
	 */
	public LauncherSettings fetchRecord() {
		LauncherSettings dao = queryRecord();
		if (dao == null) {
			dao = new LauncherSettings();
			insertRecord(dao);
		}
		return dao;
	}

	/**
	 * Returns null when the query yields no cursor, readFrom reports no data, or anything throws;
	 * the finally block closes the cursor in every case.
	 */
	private LauncherSettings queryRecord() {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;

		try {
			cursor = cr.query(SettingAppTable.CONTENT_URI, null, null, null, null);
			if (null != cursor) {
				LauncherSettings dao = new LauncherSettings();
				boolean b = dao.readFrom(cursor);
				if (b) {
					return dao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Failures are printed and swallowed, so callers cannot tell whether the row was written.
	 */
	public void insertRecord(LauncherSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.insert(SettingAppTable.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	/**
	 * Returns the provider's updated-row count, or -1 when the call throws; the update is sent
	 * with no selection.
	 */
	public int updateRecord(LauncherSettings dao) {
		int retValue = -1;

		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			retValue = cr.update(SettingAppTable.CONTENT_URI, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
		return retValue;
	}

	public ScreenSettings fetchState() {
		ScreenSettings dao = queryState();
		if (dao == null) {
			dao = new ScreenSettings(this);
			insertState(dao);
		}
		return dao;
	}

	/**
	 * Closes the cursor right after reading and sets it to null, so the finally block only closes
	 * it when readFrom threw.
	 */
	private ScreenSettings queryState() {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;

		try {
			cursor = cr.query(SettingScreenTable.CONTENT_URI, null, null, null, null);
			if (null != cursor) {
				ScreenSettings dao = new ScreenSettings(this);
				boolean b = dao.readFrom(cursor);
				cursor.close();
				cursor = null;
				
				if (b) {
					return dao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	public void insertState(ScreenSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.insert(SettingScreenTable.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	/**
	 * Unlike updateRecord, this reports no count; errors are printed and dropped.
	 */
	public void updateState(ScreenSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.update(SettingScreenTable.CONTENT_URI, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	/**
	 * Follows the same query-or-insert-defaults path as fetchState, but its result is not cached
	 * here, so each call goes to the provider.
	 */
	public AdvancedSettings fetchOption() {
		AdvancedSettings dao = queryOption();
		if (dao == null) {
			dao = new AdvancedSettings(this);
			insertOption(dao);
		}
		return dao;
	}

	private AdvancedSettings queryOption() {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;

		try {
			cursor = cr.query(SettingAdvancedTable.CONTENT_URI, null, null, null, null);
			if (null != cursor) {
				AdvancedSettings dao = new AdvancedSettings(this);
				boolean b = dao.readFrom(cursor);
				cursor.close();
				cursor = null;

				if (b) {
					return dao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	public void insertOption(AdvancedSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.insert(SettingAdvancedTable.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	public void updateOption(AdvancedSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.update(SettingAdvancedTable.CONTENT_URI, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	/**
	 * Backs getCachedConfig; called directly, it rereads the row on every call.
	 */
	public FontSettings fetchConfig() {
		FontSettings dao = queryConfig();
		if (dao == null) {
			dao = new FontSettings();
			insertConfig(dao);
		}
		return dao;
	}

	private FontSettings queryConfig() {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;

		try {
			cursor = cr.query(SettingIndividualTable.CONTENT_URI, null, null, null, null);
			if (null != cursor) {
				FontSettings dao = new FontSettings();
				boolean b = dao.readFrom(cursor);
				cursor.close();
				cursor = null;

				if (b) {
					return dao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	public void insertConfig(FontSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.insert(SettingIndividualTable.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	public void updateConfig(FontSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.update(SettingIndividualTable.CONTENT_URI, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Looks up the row for this gesture id; on a miss createGesture writes defaults, and the
	 * result is also kept in the matching gestureN field.
	 */
	public GestureSettings getGesture(int id) {
		GestureSettings dao = queryGesture(id);
		if (dao == null) {
			dao = createGesture(id);
			cacheGesture(id, dao);
		}
		return dao;
	}

	/**
	 * Ids 1, 4 and 5 get action 0 with extra 0, id 2 gets action 14 and id 3 action 6, both with
	 * extra -1; other ids keep the GestureSettings constructor defaults.
	 */
	public GestureSettings createGesture(int id) {
		GestureSettings dao = new GestureSettings();
		dao.gestureId = id;

		switch (id) {
		case 1:
			dao.extra = 0;
			dao.action = 0;
			break;

		case 2:
			dao.extra = -1;
			dao.action = 14;
			break;

		case 3:
			dao.extra = -1;
			dao.action = 6;
			break;

		case 4:
			dao.extra = 0;
			dao.action = 0;
			break;

		case 5:
			dao.extra = 0;
			dao.action = 0;
			break;
		}

		// Existing rows for this id are deleted first, so the insert leaves one row for it:
		// createGesture(3) on a stored id 3 replaces it with action 6.
		deleteGesture(id);
		insertGesture(id, dao);
		return dao;
	}

	public void insertGesture(int id, GestureSettings dao) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.insert(SettingGestureTable.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * The selection is built from the int id, so the update only touches rows for that gesture.
	 */
	public void updateGesture(int id, GestureSettings dao) {
		String where = "gestureid = " + id;
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		dao.fillValues(cv);

		try {
			cr.update(SettingGestureTable.CONTENT_URI, cv, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Selects rows by gesture id and returns null when no cursor comes back, the readFrom result
	 * kept in b is false, or an exception occurs.
	 */
	private GestureSettings queryGesture(int id) {
		ContentResolver cr = context.getContentResolver();
		String where = "gestureid = " + id;
		Cursor cursor = null;

		try {
			cursor = cr.query(SettingGestureTable.CONTENT_URI, null, where, null, null);
			if (null != cursor) {
				GestureSettings dao = new GestureSettings();
				dao.readFrom(cursor);

				boolean b = dao.readFrom(cursor);
				cursor.close();
				cursor = null;

				if (b) {
					return dao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Ids outside 1 to 5 are not stored in any field.
	 */
	private void cacheGesture(int id, GestureSettings dao) {
		switch (id) {
		case 1:
			gesture1 = dao;
			break;

		case 2:
			gesture2 = dao;
			break;

		case 3:
			gesture3 = dao;
			break;

		case 4:
			gesture4 = dao;
			break;

		case 5:
			gesture5 = dao;
			break;
		}
	}

	/**
	 * Removes every row with this gesture id; errors are printed and dropped.
	 */
	public void deleteGesture(int id) {
		String where = "gestureid = " + id;
		ContentResolver cr = context.getContentResolver();

		try {
			cr.delete(SettingGestureTable.CONTENT_URI, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
		}
	}

	/**
	 * Returning false tells the Preference framework to reject the new value, so any preference
	 * using this listener keeps its old value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	/**
	 * Set only by cacheGesture, one field per gesture id 1 to 5.
	 */
	private GestureSettings gesture1 = null;

	private GestureSettings gesture2 = null;

	private GestureSettings gesture3 = null;

	private GestureSettings gesture4 = null;

	private GestureSettings gesture5 = null;
}
