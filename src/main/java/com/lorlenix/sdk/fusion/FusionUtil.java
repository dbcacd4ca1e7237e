/*
 * Implements FusionSupport by sending registration, login and purchase events through AppLog's
 * GameReportHelper and reading the install channel with HumeSDK; most lifecycle, role and account
 * hooks are left empty. A shared instance comes from getInstance. fusionInit sets isFusionInit
 * only when appId and appKey are both non-empty. Until then fusionLogin just logs, while
 * fusionPayAction and fusionRegister send an error report through Api.getInstance().testReport
 * instead of the event. fusionPayAction also needs the static orderAmount to be set before it
 * runs. xxLogin and callBackCp pass login results to WySDK's static listeners, and
 * fusionNotifyServer posts an order id and routes the reply to the result hooks.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.lorlenix.google.gson.Gson;
import com.lorlenix.google.gson.JsonObject;
import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;

import java.util.Map;

public class FusionUtil extends FusionSupport {
    /**
     * Written once under the class lock in getInstance; volatile makes the fully constructed
     * instance visible to threads that read it outside the lock.
     */
    private static volatile FusionUtil sInstance = null;
    private Activity mainActivity;
    /**
     * These fields hide the FusionSupport fields with the same names, and code in this class reads
     * these copies, so here channelNum is "2" and src is "toutiao".
     */
    public String channelNum = "2";
    /**
     * Static, so shared across instances. It must hold the order amount as numeric text before
     * fusionPayAction runs, which clears it after reporting an amount of 6 or more.
     */
    public static String orderAmount = "";
    public String appId = "";
    public String appKey = "";
    public String src = "toutiao";
    public String fusionSign = "";
    public boolean isShowFloat = true;
    public boolean isShowBindMobileOrRealName = false;
    public String serverNotifyUrl = "";

    public static FusionUtil getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops a thread that waited on the lock from building a second instance.
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    public ResultLoginUserOauthUser resultLoginUserOauthUser = null;
    /**
     * Set only by fusionInit; fusionLogin, fusionPayAction and fusionRegister check it before
     * sending events.
     */
    private boolean isFusionInit = false;


    @Override
    public boolean isSupportFunction(String methodName) {
        // Looks up a public method, inherited ones included, first with a single Map parameter and
        // then with none. E.g. "fusionLogin" has a no-argument form, so the result is true;
        // "fusionOnResume" takes only an Activity, so both lookups fail and the result is false.
        try {
            getClass().getMethod(methodName, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
            try {
                getClass().getMethod(methodName);
                return true;
            } catch (NoSuchMethodException e1) {
                return false;
            }
        }
    }


    @Override
    public void fusionInit(Context context, Activity activity, String appId, String appKey, String src, String channelNo, String notifyUrl) {
        // Both keys must be non-empty; otherwise AppLog is not initialized and the flag is
        // cleared.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            InitConfig config = new InitConfig(appId, appKey);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(false); // log print switch
            config.setEnablePlay(true);
            AppLog.setEncryptAndCompress(true);
            // With an activity the three-argument init is used; a null activity falls back to the
            // context-only overload.
            if (activity != null) {
                AppLog.init(context, config, activity);
            } else {
                AppLog.init(context, config);
            }
            isFusionInit = true;
            LogUtils.debug("toutiao_6.14.3_init success");
        } else {
            // A later call with an empty key clears the flag even after an earlier successful
            // init, so the gated methods stop sending events.
            isFusionInit = false;
            LogUtils.debug("toutiao_6.14.3_init error");
        }
    }

    @Override
    public void fusionAssemblyRuleInit(Context context, String appId, String appKey, String src, String channelNo, String serverNotifyUrl) {

    }

    @Override
    public void xxLogin(String loginType, String extra) {
        // An empty extend object is sent with the src and appId fields, not the values fusionInit
        // received. The result reaches WySDK.sCallBackListenerLoginInfo only when that listener is
        // set.
        ReqLoginOauthUserExtend extend = new ReqLoginOauthUserExtend();
        WySDK.fusionSdkLogin(src, appId, loginType, extra, extend, new CallBackListener<WyUserInfo>() {
            @Override
            public void onFail(String errorMsg) {
                if (WySDK.sCallBackListenerLoginInfo != null) {
                    WySDK.sCallBackListenerLoginInfo.onFail(errorMsg);
                }
                LogUtils.info(errorMsg);
            }

            @Override
            public void onSuccess(WyUserInfo userInfo) {
                if (WySDK.sCallBackListenerLoginInfo != null) {
                    WySDK.sCallBackListenerLoginInfo.onSuccess(userInfo);
                }
                LogUtils.info("登录成功");
            }
        });
    }

    @Override
    public void setOaid(String oaid) {

    }

    @Override
    public void fusionAfterInit() {

    }

    @Override
    public boolean fusionLogin(Activity mainActivity) {
        // Keeps the activity in this class's own mainActivity field and always returns false.
        this.mainActivity = mainActivity;
        return false;
    }

    /**
     * 生命周期:Activity::OnResume
     */
    @Override
    public void fusionOnResume(Activity activity) {
        // Logs the channel and version that HumeSDK reports, on each resume.
        LogUtils.debug("tt onResume channel:" + HumeSDK.getChannel(activity) + "   version:" + HumeSDK.getVersion());
    }

    @Override
    public boolean fusionPayAction(Activity activity, WyPayInfo wyPaymentInfo) {
        return false;
    }

    @Override
    public void fusionPayAction(String orderId, String uid) {
        // Reports a purchase only when init succeeded and the whole part of orderAmount is at
        // least 6. E.g. "12.50" becomes 12, so the event gets 12, a "payment" report carries
        // "12.50", and orderAmount is cleared. "5.99" becomes 5, so nothing is reported and
        // orderAmount is kept. An empty amount, or no init, sends a "payment_error" report
        // instead.
        if (isFusionInit) {
            if (!TextUtils.isEmpty(orderAmount)) {
                // intValue truncates toward zero, so "6.99" passes the check as 6.
                int intOrderAmount = Double.valueOf(orderAmount).intValue();
                if (intOrderAmount >= 6) {
                    try {
                        // Only the count 1, the success flag and the truncated amount are passed;
                        // the other event fields are null.
                        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, intOrderAmount);
                        LogUtils.debug("tt reported:" + intOrderAmount);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("channel", src);
                        jsonObject.addProperty("uid", uid);
                        jsonObject.addProperty("amount", orderAmount);
                        jsonObject.addProperty("orderId", orderId);
                        Gson gson = new Gson();
                        String body = gson.toJson(jsonObject);
                        Api.getInstance().testReport("payment", body);
                        orderAmount = "";
                    } catch (Exception e) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("channel", src);
                        jsonObject.addProperty("uid", uid);
                        jsonObject.addProperty("amount", orderAmount);
                        jsonObject.addProperty("orderId", orderId);
                        Gson gson = new Gson();
                        String body = gson.toJson(jsonObject);
                        Api.getInstance().testReport("payment_error", body);
                        orderAmount = "";
                        LogUtils.debug("toutiaoPay error");
                    }
                }
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("channel", src);
                jsonObject.addProperty("uid", uid);
                jsonObject.addProperty("amount", orderAmount);
                jsonObject.addProperty("orderId", orderId);
                Gson gson = new Gson();
                String body = gson.toJson(jsonObject);
                Api.getInstance().testReport("payment_error", body);
                LogUtils.debug("tt orderAmount error");
            }
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("channel", src);
            jsonObject.addProperty("uid", uid);
            jsonObject.addProperty("amount", orderAmount);
            jsonObject.addProperty("orderId", orderId);
            Gson gson = new Gson();
            String body = gson.toJson(jsonObject);
            Api.getInstance().testReport("payment_error", body);
            LogUtils.debug("toutiao Pay error");
        }
    }

    @Override
    public void fusionLogin() {
        if (isFusionInit) {
            // Sends a login event marked successful, with an empty string as its first argument.
            GameReportHelper.onEventLogin("", true);
            LogUtils.debug("toutiao login");
        } else {
            LogUtils.debug("toutiao login error");
        }
    }

    @Override
    public void fusionLogout(Activity activity) {

    }

    @Override
    public boolean exitGame(final Activity activity) {
        return false;
    }

    @Override
    public void fusionExitGame(final Activity activity) {

    }

    @Override
    public void fusionSwitchAccount(Activity activity) {

    }

    @Override
    public void callBackCp(UserInfo mUserInfo) {
        // Needs both a registered WySDK.sCallBackListenerFusionSdkLogin and user info; only the
        // uid and token are passed on, wrapped in a WyUserInfo.
        if (WySDK.sCallBackListenerFusionSdkLogin != null && mUserInfo != null) {
            WyUserInfo wyUserInfo = new WyUserInfo(mUserInfo.getUid(), mUserInfo.getToken());
            WySDK.sCallBackListenerFusionSdkLogin.onSuccess(wyUserInfo);
        }
    }

    @Override
    public void fusionSendRoleInfo(WyRoleInfo wyRoleInfo) {

    }

    @Override
    public void fusionCreateRole(WyRoleInfo wyRoleInfo) {

    }

    @Override
    public void fusionSelectServer(String serverId, String serverName, String balance) {

    }

    @Override
    public void fusionEnterGame(WyRoleInfo wyRoleInfo) {

    }

    @Override
    public void fusionRegister(String registerType, String uid) {
        // After a successful init, sends the register event and a "register" report; otherwise
        // sends only a "register_error" report with the same channel, uid and type.
        if (isFusionInit) {
            GameReportHelper.onEventRegister(registerType, true);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("channel", src);
            jsonObject.addProperty("uid", uid);
            jsonObject.addProperty("registerType", registerType);
            Gson gson = new Gson();
            String body = gson.toJson(jsonObject);
            Api.getInstance().testReport("register", body);
            LogUtils.debug("toutiao register");
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("channel", src);
            jsonObject.addProperty("uid", uid);
            jsonObject.addProperty("registerType", registerType);
            Gson gson = new Gson();
            String body = gson.toJson(jsonObject);
            Api.getInstance().testReport("register_error", body);
            LogUtils.debug("toutiao register error");
        }
    }

    @Override
    public void fusionOnCreate(Activity activity) {

    }

    @Override
    public void fusionOnStart(Activity activity) {

    }

    @Override
    public void fusionOnRestart(Activity activity) {

    }

    @Override
    public void fusionOnPause(Activity activity) {

    }

    @Override
    public void fusionOnStop(Activity activity) {

    }


    @Override
    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void fusionOnDestroy(Activity activity) {

    }

    @Override
    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void fusionShowAds(Activity activity, String adSwitchKey, String channelNo) {

    }

    @Override
    public boolean isChannelSdk(String className) {
        try {
            // Class.forName also initializes the class when it is found; true means the named
            // class is on the class path.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }

    }

    @Override
    public String getOtherChannelId(Context context) {
        String channel = HumeSDK.getChannel(context);
        // A null or empty channel becomes the empty string.
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    @Override
    public boolean isOriginalPackage() {
        // Compares this class's channelNum, "2" by default, so both this and isChannelPackage
        // return false unless channelNum is changed.
        return channelNum.equals("0");
    }

    @Override
    public boolean isChannelPackage() {
        return channelNum.equals("3");
    }

    @Override
    public void fusionNotifyServer(String orderId) {
        // A null or empty orderId sends no request, and neither result hook runs.
        if (!TextUtils.isEmpty(orderId)) {
            ReqNotifyServerBody reqNotifyServerBody = new ReqNotifyServerBody();
            reqNotifyServerBody.setOrderId(orderId);
            HttpClient.getInstance().notifyServer(RequestBuilder.getInstance().build(reqNotifyServerBody), new WyObserver<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull ResponseBody value) {
                    super.onNext(value);
                    try {
                        // The body is parsed as ResultNotifyCheckOrderBody. Status "ok" calls
                        // fusionNotifyResultSuccess. Any other status, a null result, an
                        // unreadable body, or a null status (whose equals call throws into the
                        // catch) calls fusionNotifyResultFail.
                        ResultNotifyCheckOrderBody resultNotifyCheckOrderBody = JsonUtil.fromJson(value.string(), ResultNotifyCheckOrderBody.class);
                        if (resultNotifyCheckOrderBody != null) {
                            if (resultNotifyCheckOrderBody.getStatus().equals("ok")) {
                                fusionNotifyResultSuccess();
                            } else {
                                fusionNotifyResultFail();
                            }
                        } else {
                            fusionNotifyResultFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fusionNotifyResultFail();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // A failed request also ends in fusionNotifyResultFail, after the stack trace
                    // is printed.
                    super.onError(e);
                    e.printStackTrace();
                    fusionNotifyResultFail();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }
}
