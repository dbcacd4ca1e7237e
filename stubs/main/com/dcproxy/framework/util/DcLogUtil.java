// Stand-in for the aggregator host: the host's logger.
package com.dcproxy.framework.util;

import android.util.Log;

public class DcLogUtil {
    public static void d(String msg) { Log.d("DcProxy", msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
