/*
 * Holds the application context that the other utilities read, and builds resource lookups, a
 * foreground check and a shared click throttle on top of it. init must run before anything that
 * uses the context: getIdentifier then returns 0, while getString, getColor and isAppForeground
 * would dereference null. updateLoginInfo copies a login answer and then a locally stored user
 * into SdkConfig, and the second overrides the first.
 */
package com.lorlenix.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;

import java.util.List;

/** 资源与上下文工具 */
public class ResUtils {
    public static String sdkVersion = "1.0.0";
    private static Context context;
    /**
     * Starts at -1000 so that the first isFastClick passes even if elapsedRealtime is still under
     * 1000 ms, because now - (-1000) is at least 1000.
     */
    private static long lastClickTime = -1000;

    /** 保存 application context */
    public static void init(Context c) {
        // Keeps the application context when there is one, since it outlives any single Activity;
        // otherwise it keeps c itself.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }

    /** 按名称和类型查资源 id，找不到为 0 */
    public static int getIdentifier(String name, String type) {
        // Returns 0 before init. With a context, it looks the name up in the app's own package, as
        // in getIdentifier("wy_login_btn", "id").
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(String name, String type) {
        return getIdentifier(name, type);
    }

    public static int getId(String name, String type) {
        return getIdentifier(name, type);
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static String getString(int id, Object... args) {
        return context.getString(id, args);
    }

    public static int getColor(int id) {
        return context.getResources().getColor(id);
    }

    /** 1000 ms 内再次调用返回 true */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // A call at 1500 ms after an accepted call at 1000 ms gives 500 < 1000 and returns true
        // without moving lastClickTime. The window is therefore measured from the last accepted
        // call, not the last attempt.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 相等，或都是全 0（如 "0000" 与 "0"） */
    public static boolean isEqual(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Two strings made only of '0' characters count as equal, so "0000" and "0" match. "" and
        // "0" do not match, because "0+" needs at least one zero.
        return a.equals(b) || (a.matches("0+") && b.matches("0+"));
    }

    /** 本应用进程是否在前台 */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // A null process list is treated as background.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                // Only the process whose name equals the package name is checked. Its importance
                // must be exactly IMPORTANCE_FOREGROUND; any other level gives false.
                if (context.getPackageName().equals(p.processName)) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** 登录应答或本地用户 -> SdkConfig */
    public static void updateLoginInfo(ResultLoginBody res, UserInfo userInfo) {
        // From the login answer, userId and userToken are always replaced, even with null. The
        // account keeps its old value when the answer's account is empty or null, and the mobile
        // keeps its old value only when the answer's mobile is null.
        if (res != null && res.getUser() != null) {
            ResultLoginUserOauthUser user = res.getUser();
            SdkConfig.userId = user.getId();
            SdkConfig.userToken = user.getToken();
            if (!TextUtils.isEmpty(user.getAccount())) {
                SdkConfig.accountName = user.getAccount();
            }
            if (user.getMobile() != null) {
                SdkConfig.mobile = user.getMobile();
            }
            // isLogin is only ever set to true here; any other status leaves it as it was.
            if ("ok".equals(res.getStatus())) {
                SdkConfig.isLogin = true;
            }
        }
        // Runs after the login answer, so when both are given the local user's values win, nulls
        // included.
        if (userInfo != null) {
            SdkConfig.userId = userInfo.getUid();
            SdkConfig.accountName = userInfo.getAccount();
            SdkConfig.accountPassword = userInfo.getPwd();
            SdkConfig.userToken = userInfo.getToken();
            SdkConfig.mobile = userInfo.getPhone();
        }
    }
}
