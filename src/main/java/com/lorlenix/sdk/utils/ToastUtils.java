/*
 * Shows a short or long toast from any thread, always displaying it on the main thread with the
 * context saved by ResUtils.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toast，总在主线程显示 */
public class ToastUtils {
    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        showShort(msg);
    }

    public static void showMessage(String msg) {
        showShort(msg);
    }

    private static void show(final String msg, final int duration) {
        final Context c = ResUtils.getContext();
        // Before ResUtils.init there is no context, so the message goes to the log instead of a
        // toast.
        if (c == null) {
            LogUtils.log(msg);
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, msg, duration).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
