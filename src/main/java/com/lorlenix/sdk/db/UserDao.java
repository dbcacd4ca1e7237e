/*
 * Keeps the accounts that have logged in on the device in the users table of wy_sdk.db, one row
 * per uid. Static methods share one lazily created helper.
 */
package com.lorlenix.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.sdk.utils.ResUtils;

/** 已登录账号表，按 uid 唯一，最新的在前 */
public class UserDao {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db() {
        Context c = ResUtils.getContext();
        // The helper is rebuilt whenever ResUtils returns a different Context, so the database
        // opens against the current one.
        if (helper == null || helperContext != c) {
            helperContext = c;
            helper = new SQLiteOpenHelper(c, "wy_sdk.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase d) {
                    d.execSQL("CREATE TABLE users(uid TEXT PRIMARY KEY,account TEXT,pwd TEXT,token TEXT,login_type TEXT,phone TEXT,time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** 按 uid 插入或替换，time 为当前时间 */
    public static void saveUser(String uid, String account, String pwd, String token, String loginType, String phone) {
        // uid is the primary key, so saving an existing uid replaces its row and refreshes time,
        // which moves it to the front of queryUsers.
        db().execSQL("INSERT OR REPLACE INTO users VALUES(?,?,?,?,?,?,?)",
                new Object[]{uid, account, pwd, token, loginType, phone, System.currentTimeMillis()});
    }

    /** 全部账号，最新的在前 */
    public static Cursor queryUsers() {
        // rowid breaks ties when two saves land in the same millisecond. The caller owns the
        // returned cursor and must close it.
        return db().rawQuery("SELECT * FROM users ORDER BY time DESC, rowid DESC", null);
    }
}
