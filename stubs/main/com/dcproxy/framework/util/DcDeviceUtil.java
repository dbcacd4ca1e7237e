// Stand-in for the aggregator host: a device id kept in SharedPreferences.
package com.dcproxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DcDeviceUtil {
    public static String getGUIDDeviceId() {
        SharedPreferences sp = x.app().getSharedPreferences("dc_device", Context.MODE_PRIVATE);
        String id = sp.getString("guid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("guid", id).apply();
        }
        return id;
    }
}
