/*
 * Creates the SQLite database "ucenter_notice" with two tables: notice ids stored per app key, and
 * a cache of gift bags stored per user id. onCreate builds both tables only when the database does
 * not yet exist. onUpgrade only writes a log, so raising VERSION leaves the existing tables and
 * rows unchanged.
 */
package com.zenvono.pay.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvono.pay.utils.LogUtil;

class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";

    public static final String DB_NAME = "ucenter_notice";
    /**
     * The framework compares this number with the version stored in the database file, and a
     * higher value makes it call onUpgrade.
     */
    public static final int VERSION = 3;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e(TAG, "---oncreate---");
        //用户通知信息表
        db.execSQL("create table   user_notice(_id integer PRIMARY KEY AUTOINCREMENT, " +
                "appkey TEXT NOT NULL," +
                "notice_id  TEXT NOT NULL" +
                ")");
        //用户礼包缓存表
        db.execSQL("create table  user_gift_bag(_id integer PRIMARY KEY AUTOINCREMENT, " +
                "uid TEXT NOT NULL," +
                "gift_id  TEXT NOT NULL," +
                "gift_name text not null," +
                "gift_desc text not null," +
                "gift_key text not null," +
                "obtain_time text not null" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e(TAG, "---onUpgrade---");
    }

}
