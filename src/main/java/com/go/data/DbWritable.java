/*
 * Contract for objects that put their own fields into ContentValues for a named table.
 */
package com.go.data;

import android.content.ContentValues;

/**
 * 把一个对象写到数据库中
 */
public interface DbWritable {

	public abstract void writeObject(ContentValues values, String table);

}
