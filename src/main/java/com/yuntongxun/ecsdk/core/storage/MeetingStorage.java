/*
 * Caches meeting records in a "meetings" table keyed by the short meeting number, so the number
 * the server assigned can be looked up later. The constructor creates the table when it is
 * missing, so an instance can be used at once. Records are written one at a time by replace, read
 * back one number at a time, and removed in bulk by meeting type.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.core.db.SqlDatabase;
import com.yuntongxun.ecsdk.core.meeting.MeetingRecord;

import java.util.List;

/**
 * Cached meeting numbers of the account: the short number a meeting is known by, with the number
 * the server gave (MeetingCacheParser).
 */
public class MeetingStorage {

	private final SqlDatabase database;

	public MeetingStorage(SqlDatabase database) {
		this.database = database;
		// meetingno is the primary key, so a table holds at most one row per short number.
		database.execSQL("CREATE TABLE IF NOT EXISTS meetings (meetingno TEXT PRIMARY KEY,"
				+ " rawmeetingno TEXT, idx INTEGER, meetingtype INTEGER, content TEXT)");
	}

	/**
	 * Deletes the records of one ECMeetingType ordinal; returns how many there were.
	 */
	public final long deleteByType(int meetingType) {
		return database.delete("meetings", "meetingtype=?", String.valueOf(meetingType));
	}

	public final void insertRecord(MeetingRecord record) {
		ContentValues values = new ContentValues();
		values.put("meetingno", record.meetingNo);
		values.put("rawmeetingno", record.rawMeetingNo);
		values.put("idx", record.index);
		values.put("meetingtype", record.meetingType);
		values.put("content", record.content);
		// Because meetingno is the primary key, writing a record whose number is already stored
		// replaces that row.
		database.replace("meetings", null, values);
	}

	public final void insertRecords(List<MeetingRecord> records) {
		for (MeetingRecord record : records) {
			// Each record is written on its own, in list order, so a later duplicate number wins
			// over an earlier one.
			insertRecord(record);
		}
	}

	/**
	 * The number the server gave for a short meeting number, or null when it is not cached.
	 */
	public final String queryValue(String meetingNo) {
		// The lookup is by primary key, so the cursor has zero or one row.
		Cursor cursor = database.query("meetings", "meetingno=?", meetingNo);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndex("rawmeetingno"));
		} finally {
			// The cursor is closed on both the miss and the hit path.
			cursor.close();
		}
	}
}
