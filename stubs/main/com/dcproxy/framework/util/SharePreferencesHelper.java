// Stand-in for the aggregator host: string values in a named SharedPreferences file.
package com.dcproxy.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static final SharePreferencesHelper instance = new SharePreferencesHelper();
    public static SharePreferencesHelper getInstance() { return instance; }
    public String getCommonPreferences(Context c, int mode, String file, String key, String def) {
        return c.getSharedPreferences(file, mode).getString(key, def);
    }
    public void setCommonPreferences(Context c, int mode, String file, String key, String value) {
        c.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }
}
