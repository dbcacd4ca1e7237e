/*
 * Writes messages to the Android log under one tag. log and info both use the info level.
 * String.valueOf turns a null message into "null" instead of throwing.
 */
package com.lorlenix.sdk.utils;

import android.util.Log;

/** 日志，tag "WySDK" */
public class LogUtils {
    private static final String TAG = "WySDK";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
