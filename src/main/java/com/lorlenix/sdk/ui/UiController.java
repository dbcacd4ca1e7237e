/*
 * Singleton holding the activity the SDK UI runs in.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;

import com.lorlenix.sdk.utils.ResUtils;

/**
 * 保存 UI 使用的活动与上下文
 */
public class UiController {
    private static UiController sInstance;
    private Activity mActivity;

    public static synchronized UiController getInstance() {
        if (sInstance == null) sInstance = new UiController();
        return sInstance;
    }

    /**
     * Must run before resource lookups, since it also initializes ResUtils; getActivity returns
     * null until then.
     */
    public void init(Activity activity) {
        mActivity = activity;
        ResUtils.init(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }
}
