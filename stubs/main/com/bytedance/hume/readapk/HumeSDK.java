// Stand-in for the toutiao analytics SDK: APK channel reader; this build carries no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) { return ""; }
    public static String getVersion() { return "stand-in"; }
}
