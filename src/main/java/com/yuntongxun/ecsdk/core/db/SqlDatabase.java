/*
 * Thin wrapper around one SQLiteDatabase opened in the constructor; every method passes straight
 * through, with no locking or caching of its own.
 */
package com.yuntongxun.ecsdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A SQLite database file in the app's own database directory. Stores create their tables
 * themselves (execSQL); values travel as selection arguments or ContentValues.
 */
public class SqlDatabase {

	private final SQLiteDatabase database;

	public SqlDatabase(Context context, String name) {
		// Creates the file if it is missing; MODE_PRIVATE keeps it to this app.
		this.database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
	}

	public final void execSQL(String sql) {
		database.execSQL(sql);
	}

	/**
	 * All columns of the matching rows, in table order.
	 */
	public final Cursor query(String table, String selection, String... selectionArgs) {
		// A null column list selects every column; there is no grouping, having clause or
		// ordering.
		return database.query(table, null, selection, selectionArgs, null, null, null);
	}

	public final int delete(String table, String whereClause, String... whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}

	/**
	 * Inserts the row, replacing one with the same key.
	 */
	public final long replace(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return database.replace(table, nullColumnHack, values);
	}

	public final void close() {
		// After this, further calls on this instance fail, because the SQLiteDatabase is closed.
		database.close();
	}
}
