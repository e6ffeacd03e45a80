/*
 * Caches analytics events whose post failed, one row per event with the target url and
 * form-encoded body, for sending again later. PDCommon.send inserts a row after a failed post,
 * PDSendUtil deletes a row by id once its resend is taken, and getAllData returns every row oldest
 * first.
 */
package com.jaldavex.play800data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** SQLite cache of the events the analytics server did not take. */
public class DBHelper extends SQLiteOpenHelper {
	public static final String TABLE = "pd_cache";
	/** More rows than this and the cache is dropped instead of replayed. */
	public static final int MAX_ROWS = 100;

	public DBHelper(Context context) {
		// Schema version 1; onUpgrade does nothing, so raising the version would keep the old
		// table as it is.
		super(context, "play800data.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids of deleted rows from being reused, so ordering by id follows
		// insertion order.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, param TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insertData(String url, String param) {
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cv.put("param", param);
		getWritableDatabase().insert(TABLE, null, cv);
	}

	public synchronized void deleteData(int id) {
		getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	public synchronized int numberOfRows() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public boolean isOverMax() {
		// Strictly greater: 100 rows is within the limit, 101 is over.
		return numberOfRows() > MAX_ROWS;
	}

	public synchronized void deleteTable() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public synchronized ArrayList<PDParamModel> getAllData() {
		ArrayList<PDParamModel> list = new ArrayList<PDParamModel>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id", "url", "param" }, null, null, null, null, "id");
		while (c.moveToNext()) {
			list.add(new PDParamModel(c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}
}
