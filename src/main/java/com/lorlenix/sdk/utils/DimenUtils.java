/*
 * Small helpers: dp to pixel conversion from display density, and the oaid and
 * foreground/background times kept in SpUtils.
 */
package com.lorlenix.sdk.utils;

import android.text.TextUtils;

import com.lorlenix.sdk.base.SdkConfig;

/** 尺寸、oaid 与前后台时间 */
public class DimenUtils {
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28.
        return (int) (dp * ResUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 当前 oaid，非空时缓存 */
    public static String getOaid() {
        String oaid = SdkConfig.oaid;
        if (TextUtils.isEmpty(oaid)) {
            return "";
        }
        // Writes only when the value differs from the cached one; an empty SdkConfig.oaid returns
        // "" and leaves the cache as it was.
        if (!oaid.equals(getCachedOaid())) {
            SpUtils.getInstance().putString("wy_oaid", oaid);
        }
        return oaid;
    }

    public static String getCachedOaid() {
        return SpUtils.getInstance().getString("wy_oaid");
    }

    /** 保存回到前台/进入后台的时间戳，空值不保存 */
    public static void saveTimes(String foreground, String background) {
        if (!TextUtils.isEmpty(foreground)) {
            SpUtils.getInstance().putString("wy_foreground_time", foreground);
        }
        if (!TextUtils.isEmpty(background)) {
            SpUtils.getInstance().putString("wy_background_time", background);
        }
    }
}
