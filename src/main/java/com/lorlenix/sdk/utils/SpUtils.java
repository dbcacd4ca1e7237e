/*
 * Reads and writes strings, booleans and longs in one private preferences file, reached through
 * the context saved by ResUtils.init. Writes use apply, so they show at once in memory and reach
 * disk later.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences "wy_sdk" */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    /**
     * Fetches the file on every call. It fails with a NullPointerException if ResUtils.init has
     * not run.
     */
    private SharedPreferences sp() {
        return ResUtils.getContext().getSharedPreferences("wy_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }
}
