/*
 * Checks the content provider behind the settings tables through Robolectric's ContentResolver.
 * One test counts the rows that the first query builds from the default layout, given a few
 * installed apps. The other test runs insert, bulkInsert, update and delete against one table.
 * setUp clears the layout loader's singleton before each test, and the count helper turns any
 * query into a row count.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.go.data.settings.DockTable;
import com.go.data.settings.FolderTable;
import com.go.data.settings.PreviewColorTable;
import com.go.data.settings.PreviewEffectorTable;
import com.go.data.settings.RecentAppTable;
import com.go.data.settings.ScreenTable;
import com.go.data.settings.WorkspaceTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherShellProviderTest {
	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		// The layout is read once per process, so without this reset a test running after another
		// would skip building the layout.
		TestCallbacks.rereadDefaultLayout();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * A null selection counts every row; the finally closes the cursor even if getCount throws.
	 */
	private int count(Uri uri, String selection) {
		Cursor c = resolver.query(uri, null, selection, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void firstUseBuildsTheDefaultLayout() {
		// The installs come before the first query, so the installed apps are known when the
		// layout is built; default apps that are not installed are left out.
		TestCallbacks.install("com.android.settings", "Settings");
		TestCallbacks.install("com.android.calculator2", "Calculator");
		TestCallbacks.install("com.android.deskclock", "Clock");

		assertEquals(5, count(ScreenTable.CONTENT_URI, null));
		// the settings shortcut and the folder; the other default apps are not installed
		assertEquals(1, count(WorkspaceTable.CONTENT_URI, "itemType=1 and intent like '%com.android.settings%'"));
		Cursor folder = resolver.query(WorkspaceTable.CONTENT_URI, null, "itemType=2", null, null);
		assertEquals(1, folder.getCount());
		folder.moveToFirst();
		// The id is read before the cursor closes and then selects that folder's entries: two rows
		// in FolderTable.
		long folderId = folder.getLong(folder.getColumnIndex("id"));
		folder.close();
		assertEquals(2, count(FolderTable.CONTENT_URI, "folderId=" + folderId));
		assertEquals(5, count(DockTable.CONTENT_URI, null));
		assertEquals(5, count(PreviewColorTable.CONTENT_URI, null));
		assertEquals(1, count(PreviewEffectorTable.CONTENT_URI, null));
	}

	@Test
	public void answersEachOperationForATable() {
		Uri uri = RecentAppTable.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("intent", "a");
		values.put("launchCount", 1);
		// The returned row URI is the table URI followed by "/" and the new row's id.
		Uri row = resolver.insert(uri, values);
		assertTrue(row.toString().startsWith(uri.toString() + "/"));
		ContentValues b = new ContentValues(values);
		b.put("intent", "b");
		// The same values twice give two separate rows with intent "b", and the returned count is
		// 2.
		assertEquals(2, resolver.bulkInsert(uri, new ContentValues[] {b, b}));
		values.put("launchCount", 7);
		// Only the "a" row matches the selection, so one row is updated and its launchCount
		// becomes 7.
		assertEquals(1, resolver.update(uri, values, "intent=?", new String[] {"a"}));
		assertEquals(1, count(uri, "launchCount=7"));
		assertEquals(2, resolver.delete(uri, "intent='b'", null));
		// without values the selection is a batch of statements
		resolver.update(uri, null, "update recentapp set launchCount = 9##insert into recentapp (intent) values ('c')", null);
		assertEquals(1, count(uri, "launchCount=9"));
		assertEquals(2, count(uri, null));
	}
}
