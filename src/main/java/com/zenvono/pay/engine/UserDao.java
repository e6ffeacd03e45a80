/*
 * Keeps login accounts in a local SQLite "user" table, with the account name and password each
 * 3DES-encrypted under a fixed key. checkUserDBFile must run first. It sets the shared static
 * database path and copies a prebuilt database from assets when the file is missing. Each query
 * method opens the database at that path, runs one statement and closes it again. Rows are matched
 * by encrypted name, and the status column marks the logged-in account with "1" and all others
 * with "0". logintime orders the cached accounts by how recently they were used.
 */
package com.zenvono.pay.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.security.Des3Util;
import com.zenvono.pay.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 操作用户表
 */
public class UserDao {
    public static final String DB_NAME = "zenvono";
    /**
     * The same key both encrypts and decrypts, so rows written under one key can only be read back
     * with that same key.
     */
    private static final String SECRET_KEY = "REPLACE_WITH_SECRET_KEY";

    private static final String TAG = "UserDao";

    /**
     * Created once; the Context given by the first caller is kept for the life of the process.
     */
    private static UserDao sInstance;
    /**
     * Static and null until checkUserDBFile runs; every database open in this class reads it.
     */
    private static String sDBpath;
    private Context mContext;

    private UserDao(Context context) {
        this.mContext = context;
    }

    public static synchronized UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }


    /**
     * 新增用户到数据库
     */
    public void insertUser(UserInfo info) {
        // An account missing a name or a password is skipped without a write, and the current user
        // stays unchanged.
        if (info.uid == null || info.password == null) {
            return;
        }
        SQLiteDatabase db = getSQLiteDatabase();
        try {
            ContentValues values = new ContentValues();
            String des3UserName = getEncryptStr(info.uid);
            values.put("name", des3UserName);
            values.put("sid", getEncryptStr(info.password));
            values.put("logintime", System.currentTimeMillis());
            values.put("status", "1");
            // Update first and insert only when no row matched, so each name stays one row; for
            // example, a second login with the same name refreshes logintime and status instead of
            // adding a row.
            int state = db.update("user", values, "name=?",
                    new String[]{des3UserName});
            LogUtil.e(TAG, "更新用户状态" + info.uid + "---" + state);
            if (state == 0) {

                db.insert("user", null, values);

                LogUtil.e(TAG, "插入用户" + info.uid);
            }
            // Sets every other row's status to 0, which leaves this account as the only one marked
            // 1.
            setCurrentUser(info.uid);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 3des加密
     */
    private String getEncryptStr(String str) {
        return Des3Util.encrypt(str, SECRET_KEY);
    }


    private String getOriginalStr(String str) {
        return Des3Util.decrypt(str, SECRET_KEY);
    }


    /**
     * 根据用户名判断用户是否已存在
     */
    public boolean findUserByLoginName(String logName) {
        SQLiteDatabase db = getSQLiteDatabase();
        Cursor cur = db.query("user", null, "name=?",
                new String[]{getEncryptStr(logName)}, null, null, null);
        try {
            // True when one or more rows carry the encrypted form of the given name.
            if (cur != null && cur.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cur != null)
                cur.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * 记录当前操作的用户
     *
     * @param logName
     */
    public void setCurrentUser(String logName) {
        SQLiteDatabase db = getSQLiteDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("status", "0");
            // Matches every row except the named one; the named row's own status is not touched
            // here.
            db.update("user", values, "name<>?",
                    new String[]{getEncryptStr(logName)});
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 根据账号退出
     *
     * @param logName
     */
    public void userOffline(String logName) {
        SQLiteDatabase db = getSQLiteDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put("status", "0");
            // Only the named row drops to 0, so getCurrentUser then finds no current user unless
            // some other row still holds 1.
            db.update("user", values, "name=?",
                    new String[]{getEncryptStr(logName)});
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 获取当前登录用户
     */
    public UserInfo getCurrentUser() {
        SQLiteDatabase db = getSQLiteDatabase();
        Cursor cur = null;
        try {
            cur = db.query("user", null, "status=?",
                    new String[]{"1"}, null, null, null);
            // If several rows hold status 1, the first row the query returns is used; null is
            // returned when none match or when an exception is caught.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                UserInfo info = new UserInfo();
                info.uid = getOriginalStr(cur.getString(cur
                        .getColumnIndex("name")));
                info.password = getOriginalStr(cur.getString(cur
                        .getColumnIndex("sid")));

                return info;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cur != null)
                cur.close();
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * 获取最近登录的缓存用户
     */
    public UserInfo findOneUser() {
        SQLiteDatabase db = getSQLiteDatabase();
        UserInfo info = null;
        Cursor c = null;
        try {
            // Sorts all rows by newest logintime and reads only the first, whatever its status.
            c = db.query("user", null, null, null, null,
                    null, "logintime desc");
            if (c != null && c.moveToFirst()) {
                info = new UserInfo();
                info.uid = getOriginalStr(c.getString(c.getColumnIndex("name")));
                info.password = getOriginalStr(c.getString(c.getColumnIndex("sid")));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        return info;
    }

    /**
     * 根据账号移除用户
     *
     * @param logName
     */
    public void removeUser(String logName) {
        SQLiteDatabase db = getSQLiteDatabase();
        try {
            db.delete("user", "name=?",
                    new String[]{getEncryptStr(logName)});
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (db != null)
                db.close();
        }
    }


    /**
     * 打开用户数据库
     */
    private SQLiteDatabase getSQLiteDatabase() {
        SQLiteDatabase db = null;
        try {

            // Opens the file at sDBpath, creating it if needed; on an exception the error is
            // logged and null is returned.
            db = SQLiteDatabase.openOrCreateDatabase(sDBpath,
                    null);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return db;
    }


    public void checkUserDBFile() {
        // 放在应用私有目录，其他应用读不到
        String path = mContext.getFilesDir().getAbsolutePath();
        File filePath = new File(path);
        // 判断文件路径是否存在,如果不存在就创建这个路径
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        // The path is recorded before the copy check, so it is set whether or not the file already
        // exists.
        sDBpath = path + "/" + DB_NAME;
        LogUtil.e(TAG, "sdbPath:" + sDBpath);
        //获得该文件
        File file = new File(filePath, DB_NAME);

        //该文件不存在时从assets中复制
        InputStream is = null;
        FileOutputStream fos = null;
        // The asset is copied only when no database file is present, so an existing file and its
        // rows are kept.
        if (file != null && !file.exists()) {
            try {
                //从assets目录下获得数据库文件的输入流
                is = mContext.getAssets().open(DB_NAME);
                LogUtil.e(TAG, "数据库大小" + is.available());
                fos = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] temp = new byte[1024];
                int len = 0;
                //将输入流写入输出流中
                while (-1 != (len = is.read(temp))) {
                    fos.write(temp, 0, len);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e(TAG, "数据库复制成功");

        }

    }

}
