/*
 * Static entry point that a game calls to initialise, log in, pay, report role data, open SDK
 * screens and forward Activity lifecycle events. Most public methods check their arguments, store
 * the caller's callback in a static listener field and hand the work to WyMiddle, which reports
 * results through those fields, so only the most recently registered listener of each kind is
 * called. Init needs onCreate to have run and login needs onResume; init then runs a permission
 * chain (phone, then storage) through onRequestPermissionsResult before initAfterGetPermission
 * calls WyMiddle.init. Lifecycle methods track foreground state to drop and restore the message
 * subscription, and each also forwards the event to FusionUtil.
 */
package com.lorlenix.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.sdk.api.info.RealNameInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.MiniGameListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.RegisterAccountListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrderExtend;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.UiController;
import com.lorlenix.sdk.ui.screen.FullScreenHelper;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.DimenUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Every member is static, so all SDK state here is shared across the whole process.
 */
public class WySDK {

    /**
     * Request code given to every permission request made in this class; requestPermissionsResult
     * uses it to pick out the SDK's own phone and storage results.
     */
    private static final int WY_REQUEST_CODE = 0x21;
    /**
     * Set by onStop from ResUtils.isAppForeground and set back to true by onResume, which treats a
     * false value as a return from background.
     */
    public static boolean isForeground = true;// app前台标识

    /**
     * 主活动
     */
    private static Activity mainActivity;
    /**
     * Set true by onCreate and never cleared in this class; init refuses to run until it is set.
     */
    private static boolean isOnCreate;
    /**
     * Set true by onResume and never cleared in this class, not even by onPause; login refuses to
     * run until it is set.
     */
    private static boolean isOnResume;
    /**
     * Public so the host can supply its own WeChat API object, which getWyApi then prefers.
     */
    public static IWXAPI iwxapi;

    /**
     * Counts OAID polling attempts in initAfterGetPermission; reset to 0 when polling ends so a
     * later init gets the full retry budget.
     */
    private static int connectTimes;
    /**
     * 登录接口调用总次数
     */
    private static int sInvokeLoginTimes = 0;
    /**
     * The storage permission is the second step of the chain, requested after the phone result
     * arrives.
     */
    private static String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static String phonePermission = Manifest.permission.READ_PHONE_STATE;

    /**
     * 登录结果返回监听
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerLoginInfo;
    /**
     * 初始化监听
     */
    public static CallBackListener<String> sCallBackListenerInit;
    /**
     * 支付结果监听
     */
    public static CallBackListener<String> sCallBackListenerPay;
    /**
     * 融合sdk支付监听
     */
    public static CallBackListener<String> sCallBackListenerFusionPay;
    /**
     * 币种支付方式
     */
    public static CallBackListener<String> sCallBackListenerCoinPay;
    /**
     * 退出监听
     */
    public static OnExitListener sOnExitListener;
    /**
     * 切换账号监听
     */
    public static SwitchAccountListener sSwitchAccountListener;
    /**
     * 调用广告的回调函数
     */
    public static CallBackListener<String> sShowAdsListener;
    /**
     * 融合sdk账号登录监听
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerFusionSdkLogin;
    /**
     * 注册回调
     */
    public static RegisterAccountListener sRegisterAccountListener;
    /**
     * 隐私政策回调函数
     */
    public static CallBackListener<String> sCallBackListenerPrivacyPolicy;
    /**
     * 小游戏回调监听
     */
    public static MiniGameListener mMiniGameListener;
    /**
     * 实名认证监听
     */
    public static CallBackListener<RealNameInfo> sCallBackListenerRealName;
    /**
     * 记录登录总次数
     */
    public static int sLoginSuccessTimes = 0;


    /**
     * 获取当前SDK版本号
     *
     * @return
     */
    public static String getWySdkVersion() {
        return ResUtils.sdkVersion;
    }

    /**
     * 获取微信接口，未设置时由SDK提供
     *
     * @return
     */
    public static IWXAPI getWyApi() {
        // A host-provided iwxapi wins; WyMiddle.getWxApi is used only while the field is null.
        if (iwxapi != null) {
            return iwxapi;
        }
        return WyMiddle.getWxApi();
    }

    /**
     * 初始化接口
     *
     * @param appId    sdk的appId
     * @param appKey   sdk的appSecret
     * @param activity 登陆的主界面Activity
     * @param listener 初始化回调
     */
    public static void init(String appId, String appKey, @NonNull Activity activity, CallBackListener<String> listener) {
        // Delegates with isNecessaryPermision true, so the phone permission is requested during
        // init.
        init(appId, appKey, activity, true, listener);
    }

    /**
     * 初始化接口
     *
     * @param appId               sdk的appid
     * @param appSecret           sdk的appSecrect
     * @param activity            第一个启动的activity
     * @param isNecessaryPermision 是否申请电话权限
     * @param listener            初始化回调
     */
    public static void init(String appId, String appSecret, @NonNull Activity activity,
                            boolean isNecessaryPermision, CallBackListener<String> listener) {
        // onCreate must run first because it sets up UiController; without it init stops after a
        // toast and log, and no callback reaches the listener.
        if (!isOnCreate) {
            ToastUtils.showShort("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.log("接入错误，WyGame.onCreate()方法未调用");
            return;
        }
        mainActivity = activity;
        // Init state 1 is written before validation; requestPermissionsResult later continues init
        // only while the state is 1.
        WyMiddle.setInitState(1);
        // A null activity or an empty appId or secret stops init with a toast and log; the
        // listener is neither stored nor called.
        if (mainActivity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
            LogUtils.log(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
            return;
        }
        LogUtils.log("init: " + activity.toString());
        SdkConfig.appId = appId;
        // Credentials go into SdkConfig for immediate use and into SpUtils storage under fixed
        // keys.
        SpUtils.getInstance().putString("WY_APP_ID", appId);
        SdkConfig.appKey = appSecret;
        SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
        // Stored before the permission chain starts, because the rest of init can finish later,
        // after the asynchronous permission dialogs return.
        sCallBackListenerInit = listener;
        getPhonePermission(activity, isNecessaryPermision);
    }

    /**
     * 登录接口
     *
     * @param activity 活动
     * @param listener 登录结果回调
     */
    public static void login(@NonNull Activity activity, CallBackListener<WyUserInfo> listener) {
        // Short form: manual login (autoLogin false) with the extend parameter "0".
        login(activity, false, "0", listener);
    }

    /**
     * 账号登录接口
     *
     * @param activity    当前活动
     * @param autoLogin   是否自动登录
     * @param extendParam 扩展参数，为空时按"0"处理
     * @param listener    登录回调
     */
    public static void login(@NonNull Activity activity, boolean autoLogin, String extendParam, CallBackListener<WyUserInfo> listener) {
        // Without a prior onResume only a toast and log happen; the listener is not registered and
        // nothing is counted.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_login_parameter_error", "string")));
                return;
            }
            // Login must run on the main thread; off it, the call is refused before the counter or
            // listener changes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Counts only calls that passed both checks; the total appears only in the log
                // line.
                sInvokeLoginTimes++;
                LogUtils.log("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString() + ",product_id:" + SdkConfig.productId);
                sCallBackListenerLoginInfo = listener;
                // An empty or null extendParam is sent as "0", e.g. "" becomes "0" while "abc"
                // passes unchanged.
                WyMiddle.login(activity, autoLogin, TextUtils.isEmpty(extendParam) ? "0" : extendParam);
            } else {
                String str = "未在主线程调用接口";
                ToastUtils.showLong(str);
                LogUtils.log(str);
            }
        } else {
            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.log("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * 支付接口
     *
     * @param activity      当前活动
     * @param wyPayInfo     计费点对象
     * @param listener      回调接口
     */
    public static void pay(@NonNull Activity activity, @NonNull WyPayInfo wyPayInfo,CallBackListener<String> listener) {
        LogUtils.log("pay");
        // When ResUtils.isFastClick reports a rapid repeat, the call returns with no toast and no
        // callback.
        if (ResUtils.isFastClick()) {
            return;
        }

        // Checks run in order: repeat guard, activity, uid, thread; the listener is replaced only
        // after all pass, so a rejected call leaves the previous pay listener registered.
        if (activity == null) {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }

        // A null uid in WyPayInfo skips this check. A non-null uid must equal the logged-in
        // SdkConfig.userId, or the payment is refused.
        if (wyPayInfo.getUid() != null && !wyPayInfo.getUid().equals(SdkConfig.userId)) {
            ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_pay_parameter_error", "string")));
            LogUtils.log("支付参数uid异常");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sCallBackListenerPay = listener;
            // false selects the normal payment path; h5CoinPay calls the same method with true.
            WyMiddle.pay(activity, wyPayInfo, false);
        } else {
            String str = "未在主线程调用接口";
            ToastUtils.showLong(str);
            LogUtils.log(str);
        }
    }

    /**
     * 币种支付方式
     *
     * @param activity      活动
     * @param wyPayInfo     计费点对象
     * @param listener      回调
     */
    public static void h5CoinPay(@NonNull Activity activity, @NonNull WyPayInfo wyPayInfo,CallBackListener<String> listener) {
        // Same guards as pay, except there is no main-thread check; the result goes to
        // sCallBackListenerCoinPay instead of sCallBackListenerPay.
        if (ResUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }

        if (wyPayInfo.getUid() != null && !wyPayInfo.getUid().equals(SdkConfig.userId)) {
            ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_pay_parameter_error", "string")));
            LogUtils.log("支付参数uid异常");
            return;
        }
        sCallBackListenerCoinPay = listener;
        // true marks a coin payment; onResume later passes WyMiddle.mIsCoinPay to the delayed
        // order check.
        WyMiddle.pay(activity, wyPayInfo, true);
    }

    /**
     * 触发悬浮球消息提示框
     *
     * @param title   提示框标题
     * @param content 提示框内容
     */
    public static void centerBallNotification(String title, String content) {
        WyMiddle.centerBallNotification(title, content);
    }

    /**
     * 显示实名认证界面
     *
     * @param listener 实名认证回调
     */
    public static void realName(CallBackListener<RealNameInfo> listener) {
        LogUtils.log("realName");
        sCallBackListenerRealName = listener;
        // The realName result reaches the caller through sCallBackListenerRealName, stored just
        // above.
        WyMiddle.showRealNameFragment(false);
    }

    /**
     * 进入游戏调用
     *
     * @param wyRoleInfo 角色参数对象
     */
    public static void enterGame(@NonNull WyRoleInfo wyRoleInfo) {
        LogUtils.log("enterGame");
        WyMiddle.enterGame(wyRoleInfo);
    }

    /**
     * 选择服务器
     *
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param balance    余额
     */
    public static void selectServer(String serverId, String serverName, String balance) {
        LogUtils.log("selectServer:" + serverId);
        WyMiddle.selectServer(serverId, serverName, balance);
    }

    /**
     * 创建游戏角色
     *
     * @param wyRoleInfo 角色参数对象
     */
    public static void createRoleInfo(@NonNull WyRoleInfo wyRoleInfo) {
        LogUtils.log("createRoleInfo");
        WyMiddle.createRoleInfo(wyRoleInfo);
    }

    /**
     * 退出游戏接口
     *
     * @param activity 活动
     * @param listener 退出回调
     */
    public static void exit(@NonNull Activity activity, OnExitListener listener) {
        LogUtils.log("exit");
        // Stored before WyMiddle.exit so the exit flow can report through sOnExitListener.
        sOnExitListener = listener;
        WyMiddle.exit(activity);
    }

    /**
     * 切换账号接口
     */
    public static void switchAccount() {
        LogUtils.log("switchAccount");
        // This method takes no listener; sSwitchAccountListener is set separately through
        // setSwitchAccountListener. Off the main thread the switch is refused with a toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyMiddle.switchAccount();
        } else {
            String str = "未在主线程调用接口";
            ToastUtils.showLong(str);
            LogUtils.log(str);
        }
    }

    /**
     * 注销接口
     *
     * @param activity 活动
     */
    public static void logout(Activity activity) {
        // activity.toString() runs before delegation, so a null activity throws
        // NullPointerException at this log line.
        LogUtils.log("logout:" + activity.toString());
        WyMiddle.onLogout(activity);
    }

    //提交角色信息
    public static void commitRoleInfo(@NonNull WyRoleInfo wyRoleInfo) {
        LogUtils.log("commitRoleInfo");
        // Passes true as the second argument of WyMiddle.commitRoleInfo; enterGame and
        // createRoleInfo use their own WyMiddle methods.
        WyMiddle.commitRoleInfo(wyRoleInfo, true);
    }

    /**
     * 显示隐私政策
     *
     * @param activity              活动
     * @param listener              回调
     */
    public static void showPrivacyPolicy(@NonNull Activity activity, CallBackListener<String> listener) {
        LogUtils.log("showPrivacyPolicy:" + activity.toString());
        sCallBackListenerPrivacyPolicy = listener;
        // Same as the three-argument form with processedBySdk true.
        WyMiddle.showPrivacyPolicy(activity, true);
    }

    /**
     * 显示隐私政策
     *
     * @param activity              活动
     * @param processedBySdk        是否由SDK处理
     * @param listener              回调
     */
    public static void showPrivacyPolicy(@NonNull Activity activity, boolean processedBySdk, CallBackListener<String> listener) {
        LogUtils.log("showPrivacyPolicy，isProcessedBySdk：" + processedBySdk + "," + activity.toString());
        sCallBackListenerPrivacyPolicy = listener;
        WyMiddle.showPrivacyPolicy(activity, processedBySdk);
    }

    /**
     * 显示小游戏界面
     *
     * @param activity
     * @param gameId
     * @param listener
     */
    public static void showWyMiniGame(Activity activity, String gameId, MiniGameListener listener) {
        LogUtils.log("showWyMiniGame");
        mMiniGameListener = listener;
        // onResume hides the mini game whenever SdkConfig.miniGameVisible is set.
        WyMiddle.showWyMiniGame(activity, gameId);
    }


    /**
     * 显示广告，activity为空时通过失败回调返回
     *
     * @param activity       活动
     * @param stringProperty 参数
     * @param type           类型
     * @param listener       回调
     */
    public static void wyShowAds(Activity activity, String stringProperty, String type, CallBackListener<String> listener) {

        // A rapid repeat returns before the listener is stored, so the earlier ads listener stays
        // registered.
        if (ResUtils.isFastClick()) {
            return;
        }
        LogUtils.log("wyShowAds");
        // Stored even when the activity is null; then onFail is called directly, and a null
        // listener gets no callback at all.
        sShowAdsListener = listener;
        if (activity != null) {
            WyMiddle.wyShowAds(activity, stringProperty, type);
        } else {
            if (listener != null) {
                listener.onFail("广告接口传入参数异常");
            }
        }
    }

    /**
     * 获取广告campaginId
     *
     * @return
     */
    public static String getWyCampaignId() {
        LogUtils.log("getWyCampaignId");
        return SdkConfig.campaignId;
    }

    /**
     * 获取广告packageId
     *
     * @return
     */
    public static String getWyPackageId() {
        LogUtils.log("getWyPackageId");
        return SdkConfig.packageId;
    }

    /**
     * 判断使用的sdk是否支持广告
     *
     * @return
     */
    public static boolean isSurportAds() {
        LogUtils.log("isSurportAds");
        // Returns false in every case; no ad capability is checked.
        return false;
    }

    /**
     * oaid获取
     *
     * @return
     */
    public static String getWyOaid() {
        LogUtils.log("getWyOaid");
        // The live OAID from DimenUtils is preferred; the cached one is used only when the live
        // value is null or empty.
        String oaId = DimenUtils.getOaid();
        if (TextUtils.isEmpty(oaId)) {
            oaId = DimenUtils.getCachedOaid();
        }
        // Dashes are removed before the compare, so "-0" becomes "0"; when ResUtils.isEqual
        // matches the result to "0", the caller gets an empty string instead.
        if (ResUtils.isEqual(oaId.replace("-", ""), "0")) {
            return "";
        } else {
            return oaId;
        }
    }

    /**
     * 该接口只用于游戏中的广告管理
     */
    public static void adView(@NonNull String adId, @NonNull String adPosition, @NonNull String adTitle, @NonNull String adWidth, @NonNull String adHeight) {
        LogUtils.log("adView");
        WyMiddle.adView(adId, adPosition, adTitle, adWidth, adHeight);
    }

    /**
     * 切换账号的监听
     *
     * @param listener
     */
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        LogUtils.log("setSwitchAccountListener");
        // Replaces any earlier listener; passing null clears it.
        sSwitchAccountListener = listener;
    }

    /**
     * 设置注册回调
     *
     * @param listener 回调监听
     */
    public static void setRegisterAccountListener(RegisterAccountListener listener) {
        LogUtils.log("setRegisterAccountListener");
        sRegisterAccountListener = listener;
    }

    /**
     * 获取h5游戏地址
     *
     * @return
     */
    public static String getH5GameUrl() {
        return SdkConfig.gameUrl;
    }

    public static void showVideo(Activity activity, String videoUrl) {
        if (activity != null && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
            WyMiddle.showVideo(activity, videoUrl);
        } else {
            ToastUtils.showLong("参数异常，请检查！");
        }

    }


    /**
     * 初始化时首先处理权限
     **/
    private static void getPhonePermission(@NonNull final Activity activity, boolean isNecessaryPermision) {
        //1、先清除授权标志：需要显示权限说明只表示用户曾拒绝，不表示已授权
        SdkConfig.phonePermissionGranted = false;
        //2、补充验证是否已授权
        if (!SdkConfig.phonePermissionGranted) {
            //获取权限
            if (ContextCompat.checkSelfPermission(activity, phonePermission) == PackageManager.PERMISSION_GRANTED) {
                // The flag is cleared first and then set only from the current checkSelfPermission
                // result, so a true value left from an earlier run does not carry over.
                SdkConfig.phonePermissionGranted = true;
            }
            // With isNecessaryPermision true the phone permission is requested even when already
            // granted, and init resumes in requestPermissionsResult; test frame "1" is shown only
            // when the permission is still missing.
            if (isNecessaryPermision) {
                if (!SdkConfig.phonePermissionGranted) {
                    WyMiddle.initTestFrame("1");
                }
                final String[] permissions = new String[]{phonePermission};
                //申请权限
                ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);
                // Returning here leaves the rest of init to the permission callback.
                return;
            }
        }
        // With isNecessaryPermision false both permission requests are skipped, including storage,
        // and init continues at once.
        initAfterGetPermission(activity);
    }

    /**
     * Second step of the chain, called from requestPermissionsResult with mainActivity after the
     * phone result.
     */
    private static void getWritePermission(@NonNull final Activity activity) {
        //1、先清除授权标志：需要显示权限说明只表示用户曾拒绝，不表示已授权
        SdkConfig.storagePermissionGranted = false;
        //2、补充验证是否已授权
        if (!SdkConfig.storagePermissionGranted) {
            //获取权限
            if (ContextCompat.checkSelfPermission(activity, writePermission) == PackageManager.PERMISSION_GRANTED) {
                SdkConfig.storagePermissionGranted = true;
            }

            // Unlike the phone step, storage is requested only when missing; if already granted,
            // init continues below without waiting for a callback.
            if (!SdkConfig.storagePermissionGranted) {
                // Test frame "2" marks the storage step; requestPermissionsResult removes it when
                // any result arrives.
                WyMiddle.initTestFrame("2");
                final String[] permissions = new String[]{writePermission};
                //申请权限
                ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);
                return;
            }
        }
        initAfterGetPermission(activity);
    }

    /**
     * 回调：申请权限结果反馈
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //移除测试窗口
        WyMiddle.removeTestFrame();

        // An empty permissions array, which Android delivers when the request is interrupted, is
        // ignored entirely, so init does not continue in that case.
        if (permissions.length > 0) {
            if (requestCode == WY_REQUEST_CODE) {//因为涉及到申请多个权限，当第一个权限处理结束后，再次弹框第二个权限
                // i indexes both arrays in step; the grantResults.length > 0 test only guards
                // against an empty result array.
                for (int i = 0; i < permissions.length; i++) {
                    // The phone result is stored, then the storage step starts, which either
                    // requests storage or goes straight on to init.
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        SdkConfig.phonePermissionGranted = grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        getWritePermission(mainActivity);
                    }

                    //存储权限结果处理
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//第二个权限
                        // The storage result is stored whether granted or denied; init continues
                        // either way, but only while the init state is 1.
                        SdkConfig.storagePermissionGranted = grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (WyMiddle.getInitState() == 1) {
                            initAfterGetPermission(mainActivity);
                        }
                    }
                }
            } else {
                // For any other request code that carries permissions, init also continues when
                // the state is 1.
                if (WyMiddle.getInitState() == 1) {
                    initAfterGetPermission(mainActivity);
                }
            }
        }
    }

    /**
     * Builds an explanatory dialog; confirming requests the given permission with WY_REQUEST_CODE
     * so its result reaches requestPermissionsResult, and the dialog closes on either choice.
     */
    private static void showPermissionsInfo(@NonNull final Activity activity, final String permission) {
        CommonDialog commonDialog = new CommonDialog(activity, false, ResUtils.getIdentifier("wy_my_dialog", "style")
                , "为保证正常体验游戏内容，特向您申请以下权限，申请后可于系统设置进行关闭授权。" + "\n\n"
                + "1.电话权限：保障您游戏账号安全及广告数据验证。" + " \n\n "
                + "2.存储权限：存储账号信息、保障账号安全及游戏数据存储。", new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    String[] permissions = {permission};
                    ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);
                }
                dialog.dismiss();
            }
        });
        commonDialog.setPositiveText(ResUtils.getString(ResUtils.getIdentifier("wy_continue", "string")));
        commonDialog.setContent("");
        commonDialog.setTitle("权限使用说明");
        commonDialog.show();
    }

    /**
     * 申请权限处理结束后，对系统参数进行初始化
     *
     * @param activity
     */
    private static void initAfterGetPermission(@NonNull final Activity activity) {
        // Guarded by WyMiddle.isFusionSdkInit, which each OAID retry below checks again when it
        // re-enters this method.
        if (!WyMiddle.isFusionSdkInit) {
            WyMiddle.fusionInit(activity);
        }
        //android 10以上等待oaid获取，最多重试8次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(DimenUtils.getOaid())) {
                // Trace: an empty OAID raises connectTimes to 1 through 8, each scheduling a retry
                // 200 ms later; the ninth empty check gives 9, skips the retry and falls through,
                // so init waits at most 8 × 200 = 1600 ms plus run time before going ahead without
                // an OAID.
                connectTimes++;
                if (connectTimes <= 8) {
                    // new Handler() binds to the calling thread's Looper, so each retry runs on
                    // the thread that made this call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAfterGetPermission(activity);
                        }
                    }, 200);
                    return;
                }
            }
            // Reset both after success and after the limit, so a later init gets all 8 retries
            // again.
            connectTimes = 0;
        }

        // Runs only after the permission chain and the OAID wait, so WyMiddle.init sees the final
        // permission flags and any OAID obtained.
        WyMiddle.init(activity);
    }


    /****************** 生命周期回调 *****************************/
    public static void onCreate(@NonNull Activity activity) {
        LogUtils.log("onCreate: ");
        // Unlocks init and prepares UiController with this activity; this must happen before init
        // is called.
        isOnCreate = true;
        UiController.getInstance().init(activity);
    }

    public static void onResume(@NonNull Activity activity) {

        LogUtils.log("onResume: " + activity.toString());
        isOnResume = true;
        FusionUtil.getInstance().fusionOnResume(activity);
        // isForeground is false only after onStop saw the app go to background, so this block runs
        // once per return from background.
        if (!isForeground) {
            //从后台回到前台，重新订阅主题
            WyMqttService.getInstance().subUnTopic();
            //记录回到前台的时间戳
            DimenUtils.saveTimes(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        InitUtil.getsInstance().initOnResume(activity);
        // Every resume schedules a delayed order check, passing whether the last payment was a
        // coin payment.
        WyMiddle.postDelayedCheckOrder(activity, WyMiddle.mIsCoinPay);

        // A visible mini game is hidden whenever the activity resumes.
        if (SdkConfig.miniGameVisible) {
            WyMiniGame.getInstance().hideMiniGame();
        }
    }

    public static void onPause(@NonNull Activity activity) {
        LogUtils.log("onPause: ");
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStart(@NonNull Activity activity) {
        LogUtils.log("onStart: ");
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        LogUtils.log("onStop: ");
        isForeground = ResUtils.isAppForeground();

        // On going to background the MQTT topic is unsubscribed, the marquee removed, the
        // timestamp saved and the floating center view hidden; onResume restores the subscription.
        if (!isForeground) {
            //app进入后台
            WyMqttService.getInstance().unsub();

            WyMiddle.removeMarqee(true);

            //保存进入后台的时间戳，精确到毫秒
            DimenUtils.saveTimes("", String.valueOf(System.currentTimeMillis()));
            CenterMagnetView.hide();
        }
        // Runs on every stop, whether or not the app went to background, before the event is
        // forwarded to FusionUtil.
        InitUtil.getsInstance().initOnStop();
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    public static void onRestart(@NonNull Activity activity) {
        LogUtils.log("onRestart: ");
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onDestroy(@NonNull Activity activity) {
        LogUtils.log("onDestroy: ");
        // The center ball is removed before the fusion layer gets the destroy event.
        WyMiddle.removeCenterBall();
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }


    public static void setScreenFull(Activity activity) {
        FullScreenHelper.getInstance().setFullScreen(activity);
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode, @NonNull Intent data) {
        LogUtils.log("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        LogUtils.log("onNewIntent: ");
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    public static void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {
        LogUtils.log("onWindowFocusChanged：" + hasFocus);
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.log("onRequestPermissionsResult:" + "requestCode:" + requestCode);
        // The SDK's own permission chain handles the result first, then the same result is
        // forwarded to FusionUtil.
        requestPermissionsResult(requestCode, permissions, grantResults);
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(@NonNull Activity activity, Configuration newConfig) {
        LogUtils.log("onConfigurationChanged");
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity, newConfig);
    }

    /**************************** 融合msdk方法 *******************************/

    /**
     * 融合sdk自定义账号接口
     *
     * @param gameId     游戏id
     * @param openId     用户id
     * @param sdkUserId  渠道id
     * @param token      用户凭证
     * @param extend     扩展参数
     * @param listener   登录结果回调
     */
    public static void fusionSdkLogin(String gameId, String openId, String sdkUserId, String token, ReqLoginOauthUserExtend extend, CallBackListener<WyUserInfo> listener) {
        // Stored before the call so WyMiddle can report through sCallBackListenerFusionSdkLogin;
        // unlike login, there is no onResume or thread check.
        sCallBackListenerFusionSdkLogin = listener;
        WyMiddle.fusionSdkLogin(gameId, openId, sdkUserId, token, extend);
    }

    /**
     * 融合sdk支付调用接口
     *
     * @param itemName      支付道具名称
     * @param wyPayInfo     计费点对象
     * @param extend        扩展参数
     * @param listener      支付回调
     */
    public static void fusionSdkPayInit(String itemName, WyPayInfo wyPayInfo, ReqCreateOrderExtend extend, CallBackListener<String> listener) {
        sCallBackListenerFusionPay = listener;
        // Unlike pay, there is no repeat guard, activity check or uid check before the listener is
        // replaced.
        WyMiddle.fusionSdkPayInit(itemName, wyPayInfo, extend);
    }

}
