/*
 * Wraps ContentResolver calls for inserts, updates, queries and index reordering on a provider
 * table, turning exceptions into false, 0 or null results. The index methods build raw SQL text
 * against the table that UriQuery takes from the uri. They hand that text to update() as the
 * selection, with null values. moveIndex builds three statements and sends them joined through
 * executeBatch. Whether that text runs as SQL depends on the provider behind the uri.
 */
package com.go.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.go.framework.UriQuery;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ContentProviderUtils {
    /**
     * Returns false only when insert throws; a null result uri from the provider still counts as
     * success.
     */
    public static boolean insertValues(Uri uri, Context context, ContentValues values) {
        boolean ret = true;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.insert(uri, values);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the updated row count, or 0 when the update throws; with null selection args,
     * selection must hold literal values rather than ? placeholders.
     */
    public static int updateValues(Uri uri, Context context, ContentValues values, String selection) {
        int ret = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ret = contentResolver.update(uri, values, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Queries with no selection, so every row the uri exposes comes back; yields null on failure,
     * and the caller owns any cursor returned.
     */
    public static Cursor queryCursor(Uri uri, Context context, String[] projection, String sortOrder) {
        Cursor c = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            c = contentResolver.query(uri, projection, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Reads a column holding an intent uri string and parses it; returns null when the value is
     * null or fails to parse.
     */
    public static Intent parseIntentFromColumn(Cursor cursor, String columnName) {
        Intent intent = null;
        String uri = cursor.getString(cursor.getColumnIndex(columnName));
        if (uri != null) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
            }
        }
        return intent;
    }

    public static boolean incrementIndexes(ContentResolver resolver, Uri uri, int oldIndex) {
        boolean ret = true;
        UriQuery query = new UriQuery(uri);
        // Shifts every row at or after oldIndex up by one, e.g. oldIndex 3 turns indexes 3, 4, 5
        // into 4, 5, 6, leaving 3 free.
        final String SQL = "update " + query.tableName + " set idx = idx + 1 where idx >= " + oldIndex + ";";
        try {
            resolver.update(uri, null, SQL, null);
        } catch (SQLException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean decrementIndexes(ContentResolver resolver, Uri uri, int oldIndex, String appendClause, String indexColumn) {
        boolean ret = true;
        UriQuery query = new UriQuery(uri);
        // appendClause is pasted directly after the index condition, so it must be empty or start
        // with its own space and connector, such as " and ...".
        final String SQL = "update " + query.tableName
                + " set " + indexColumn + " = " + indexColumn + " - 1 where " + indexColumn + " >= " + oldIndex
                + appendClause + ";";
        // Only SQLException is caught here, so other runtime exceptions from the resolver reach
        // the caller.
        try {
            resolver.update(uri, null, SQL, null);
        } catch (SQLException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Moves the row at newIndex to oldIndex and slides the rows between by one. With oldIndex 2
     * and newIndex 5, the row at 5 is parked at -1, rows 2..4 become 3..5, then the parked row
     * becomes 2. With oldIndex 5 and newIndex 2, rows 3..5 drop to 2..4 and the row from 2 ends at
     * 5. Equal indexes match nothing in SQL2, so the row is parked and restored.
     */
    public static boolean moveIndex(ContentResolver resolver, Uri uri, int oldIndex, int newIndex, String appendClause, String indexColumn){
        final String OP1 = newIndex > oldIndex ? " + 1 " : " - 1 ";
        final String OP2 = newIndex > oldIndex ? " >= " : " <= ";
        final String OP3 = newIndex > oldIndex ? " < " : " > ";

        UriQuery query = new UriQuery(uri);
        // -1 is the parking value that lets SQL3 find the moved row after SQL2 shifts the others,
        // so the three statements must run in this order.
        String SQL1 = "update " + query.tableName + " set " + indexColumn + " =  " + "-1" + " where " + indexColumn + " = " + newIndex + appendClause + ";";
        String SQL2 = "update " + query.tableName + " set " + indexColumn + " = " + indexColumn + OP1 + " where " + indexColumn + OP2 + oldIndex + " and " + indexColumn + OP3 + newIndex + appendClause + ";";
        String SQL3 =  " update " + query.tableName + " set " + indexColumn + " = " + oldIndex + " where " + indexColumn + " =  " + "-1" + appendClause + ";";
        
        ArrayList<String> sqlList = new ArrayList<String>();
        sqlList.add(SQL1);
        sqlList.add(SQL2);
        sqlList.add(SQL3);

        return executeBatch(resolver, uri, sqlList);
    }
    
    /**
     * Puts "##" after each statement, e.g. [a, b] becomes "a##b##", and sends the whole string as
     * one update selection. Returns true only for a non-zero count; zero or any exception gives
     * false.
     */
    public static boolean executeBatch(ContentResolver resolver, Uri uri, List sqls){
        String SQLS = "";
        int lenght = sqls.size();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < lenght; i ++){
            builder.append((String)sqls.get(i));
            builder.append("##");
        }
        SQLS = builder.toString();
        try {
            int num = resolver.update(uri, null, SQLS, null);
            if (num != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
