// Stand-in for the toutiao analytics SDK: records and logs what it is given.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.*;

public class AppLog {
    public static final List<String> events = new ArrayList<String>();
    /** 记录并打印一条上报 */
    public static void record(String event) {
        events.add(event);
        Log.d("AppLog", event);
    }
    /**
     * Only records the call here; the real AppLog.init starts the analytics SDK's event collection
     * and upload.
     */
    public static void init(Context context, InitConfig config) { record("init " + config); }
    public static void init(Context context, InitConfig config, Activity activity) {
        record("init " + config + " activity=" + activity.getClass().getSimpleName());
    }
    public static void setEncryptAndCompress(boolean enable) { record("encryptAndCompress=" + enable); }
}
