/*
 * Stores contacts' person info in a "contacts" table keyed by user id. The table is created on
 * construction, and writes replace any earlier row for the same user.
 */
package com.yuntongxun.ecsdk.core.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.db.SqlDatabase;

/**
 * The person info of contacts, kept in the account's database.
 */
public class ContactDao {

    private final SqlDatabase database;

    public ContactDao(SqlDatabase database) {
        this.database = database;
        // userid is the primary key, so each contact has at most one row; md5 is stored as the
        // caller gives it.
        database.execSQL("CREATE TABLE IF NOT EXISTS contacts (userid TEXT PRIMARY KEY, md5 TEXT,"
                + " nickname TEXT, sex INTEGER, birth TEXT, sign TEXT, version INTEGER)");
    }

    public final boolean containsContact(String userId) {
        Cursor cursor = database.query("contacts", "userid=?", userId);
        try {
            // Existence is decided by row count alone, without reading any column.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sex is kept as its ordinal, -1 when unknown.
     */
    public final void insertContact(PersonInfo personInfo, String userIdMd5) {
        ContentValues values = new ContentValues();
        values.put("userid", personInfo.getUserId());
        values.put("md5", userIdMd5);
        values.put("nickname", personInfo.getNickName());
        // A null sex is stored as -1, so 0 stays the first enum constant and is not "unknown".
        values.put("sex", personInfo.getSex() == null ? -1 : personInfo.getSex().ordinal());
        values.put("birth", personInfo.getBirth());
        values.put("sign", personInfo.getSign());
        values.put("version", personInfo.getVersion());
        // A second insert for the same user id replaces the earlier row, giving an
        // insert-or-update.
        database.replace("contacts", null, values);
    }
}
