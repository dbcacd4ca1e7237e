// Stand-in for the toutiao analytics SDK: game events, recorded in AppLog.events.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import java.util.Arrays;

public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Only records the purchase, whereas the real helper sends it to the analytics backend.
        AppLog.record("purchase " + Arrays.asList(type, name, id, num, channel, currency, success, amount));
    }
    public static void onEventLogin(String method, boolean success) {
        AppLog.record("login method=" + method + ",success=" + success);
    }
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register method=" + method + ",success=" + success);
    }
}
