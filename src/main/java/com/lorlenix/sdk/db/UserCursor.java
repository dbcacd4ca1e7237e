/*
 * Cursor wrapper over users rows that turns the current row into a UserInfo, reading every column
 * by name.
 */
package com.lorlenix.sdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.sdk.api.info.UserInfo;

/** 读取 users 表当前行 */
public class UserCursor extends CursorWrapper {
    public UserCursor(Cursor c) {
        super(c);
    }

    public UserInfo getUserInfo() {
        return new UserInfo(s("uid"), s("account"), s("pwd"), s("token"), s("login_type"), s("phone"),
                getLong(getColumnIndex("time")));
    }

    /**
     * Looks the column up by name on each call, so column order does not matter; the cursor must
     * sit on a row.
     */
    private String s(String column) {
        return getString(getColumnIndex(column));
    }
}
