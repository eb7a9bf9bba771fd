/*
 * Writes an item through writeObject into ContentValues, inserts it into an in-memory SQLite table
 * and reads it back through readObject, checking the values survive. It also checks that the app's
 * string resources load.
 */
package com.go.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.go.launchershell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoDbTest {

    @Test
    public void folderItemRoundTripsThroughSqliteAndResourcesLoad() {
        assertEquals("Launcher Shell", RuntimeEnvironment.getApplication().getString(R.string.application_name));
        // A null path gives an in-memory database that disappears with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The columns must match the keys writeObject puts for the folder table, or the insert
        // fails.
        db.execSQL("CREATE TABLE folder (id INTEGER, folderId INTEGER, idx INTEGER, itemType INTEGER,"
                + " icon BLOB, iconType INTEGER, iconPackage TEXT, iconPath TEXT)");
        ItemInfo item = new ItemInfo() { };
        item.itemId = 7;
        item.refId = 3;
        item.index = 2;
        ContentValues values = new ContentValues();
        item.writeObject(values, "folder");
        db.insert("folder", null, values);
        Cursor c = db.query("folder", null, null, null, null, null, null);
        c.moveToFirst();
        // A fresh item, so the asserted values can only come from the cursor.
        ItemInfo read = new ItemInfo() { };
        read.readObject(c, "folder");
        // Only refId and index are compared after the round trip; itemId is set but not checked.
        assertEquals(3, read.refId);
        assertEquals(2, read.index);
    }
}
