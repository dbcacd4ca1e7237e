/*
 * Schedules a single retry of WyMiddle.init one second after initOnResume, and only when the init
 * state is 3 (failed). initOnStop cancels a pending retry. A non-null mRetry marks a retry as
 * pending, so repeated resumes never queue more than one.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 初始化失败后，回到前台时重试
 */
public class InitUtil {
    private static InitUtil sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRetry;

    public static synchronized InitUtil getsInstance() {
        if (sInstance == null) sInstance = new InitUtil();
        return sInstance;
    }

    public void initOnResume(final Activity activity) {
        if (WyMiddle.getInitState() != 3 || mRetry != null) return;
        mRetry = new Runnable() {
            @Override
            public void run() {
                // Cleared before init runs, so a new failure can be retried on the next resume.
                mRetry = null;
                WyMiddle.init(activity);
            }
        };
        mHandler.postDelayed(mRetry, 1000);
    }

    /** 进入后台时取消等待中的重试 */
    public void initOnStop() {
        if (mRetry != null) mHandler.removeCallbacks(mRetry);
        mRetry = null;
    }
}
