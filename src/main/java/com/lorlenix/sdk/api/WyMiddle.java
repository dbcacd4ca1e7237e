/*
 * Implements the SDK's operations as static methods over shared static state. Requests are built
 * as key/value maps, posted through HttpClient and RequestBuilder, and each answer becomes
 * onSuccess or onFail on the listener WySDK holds for that operation. sInitState gates login: init
 * sets it to 1, then to 2 on success or 3 on failure, and login is refused unless it is 2. pay
 * stores an order id that postDelayedCheckOrder checks once. Role details are cached in SdkConfig
 * and reused by later reports, and most operations also call FusionUtil, which can take over pay
 * and exit.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.db.UserDao;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.result.ResultBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.UiController;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestBuilder;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK中间层：WySDK 的每个接口都在这里实现
 */
public class WyMiddle {
    /**
     * Set after the first fusionInit, so later calls return without calling FusionUtil again.
     */
    public static boolean isFusionSdkInit;
    /**
     * Records the coin flag of the most recent pay call.
     */
    public static boolean mIsCoinPay;
    /** 登录成功是否立即回调（来自初始化配置） */
    public static boolean mIsCallBackImmediately;
    /** 0 未初始化 1 初始化中 2 完成 3 失败 */
    private static int sInitState;
    /** 待查询的订单 */
    private static String sOrderId, sOrderAmount;
    /**
     * Created lazily by getWxApi.
     */
    private static IWXAPI sWxApi;
    /**
     * The marquee currently on screen, or null; the delayed removal in showMarquee compares
     * against it by identity.
     */
    private static TextView sMarquee;
    /**
     * Bound to the main looper, so the delayed order check and the marquee removal run on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * SpUtils key under which an accepted privacy policy is remembered.
     */
    private static final String PRIVACY = "wy_privacy_agreed";

    /** 服务器应答回调，errorMsg 为 null 表示成功 */
    private interface ResultCallBack<B> {
        /**
         * On failure the body is null, so implementations check errorMsg before reading the body.
         */
        void done(B body, String errorMsg);
    }

    /**
     * Used for reports that no listener waits on (role, ad): success is ignored and failures are
     * only logged.
     */
    private static final ResultCallBack<ResultBody> LOG = new ResultCallBack<ResultBody>() {
        @Override
        public void done(ResultBody body, String errorMsg) {
            if (errorMsg != null) {
                LogUtils.error(errorMsg);
            }
        }
    };

    /**
     * LoginFlow.Answer parses the response into bodyClass; this adapter folds its ok and fail
     * callbacks into the single done callback.
     */
    private static <B extends ResultBody> WyObserver<ResponseBody> observer(final Class<B> bodyClass, final ResultCallBack<B> resultCallBack) {
        return new LoginFlow.Answer<B>(bodyClass) {
            @Override
            protected void ok(B body) {
                resultCallBack.done(body, null);
            }

            @Override
            protected void fail(String msg) {
                resultCallBack.done(null, msg);
            }
        };
    }

    private static <B extends ResultBody> void post(String path, Object bean, Class<B> bodyClass, ResultCallBack<B> resultCallBack) {
        // The bean becomes the request body through RequestBuilder, and the answer reaches
        // resultCallBack through observer.
        HttpClient.getInstance().post(path, RequestBuilder.getInstance().build(bean), observer(bodyClass, resultCallBack));
    }

    /**
     * Arguments alternate key and value, e.g. map("orderId", "A1") gives {orderId=A1}. Keys must
     * be Strings, an odd count throws ArrayIndexOutOfBoundsException, a repeated key keeps its
     * last value, and null values are kept.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static <T> void ok(CallBackListener<T> listener, T value) {
        // A missing listener is skipped, so results arriving before the game registered one are
        // dropped.
        if (listener != null) {
            listener.onSuccess(value);
        }
    }

    private static void fail(CallBackListener<?> listener, String msg) {
        if (listener != null) {
            listener.onFail(msg);
        }
    }

    /** 按名字取字符串资源 */
    public static String getString(String name) {
        // The name is resolved to a resource id at run time, so it must match a string resource in
        // the package.
        return ResUtils.getString(ResUtils.getIdentifier(name, "string"));
    }

    /** 服务器地址，未设置时取资源 wy_domain_list */
    public static String domain() {
        // Read from resources only while SdkConfig.domainList is null and cached there; only the
        // first entry is ever returned, so an empty array throws IndexOutOfBoundsException.
        if (SdkConfig.domainList == null) {
            SdkConfig.domainList = Arrays.asList(ResUtils.getContext().getResources()
                    .getStringArray(ResUtils.getIdentifier("wy_domain_list", "array")));
        }
        return SdkConfig.domainList.get(0);
    }

    /** 当前活动：最近一次 onCreate/init/login/pay/隐私政策 传入的 */
    public static Activity getActivity() {
        return UiController.getInstance().getActivity();
    }

    public static void setInitState(int state) {
        sInitState = state;
    }

    public static int getInitState() {
        return sInitState;
    }

    public static void fusionInit(Activity activity) {
        if (isFusionSdkInit) {
            return;
        }
        // FusionUtil gets both the application context and the activity, plus the app id and key
        // from SdkConfig.
        FusionUtil.getInstance().fusionInit(activity.getApplicationContext(), activity, SdkConfig.appId, SdkConfig.appKey, "toutiao", "2", "");
        // Set only after the call returns, so if fusionInit throws, the next call tries again.
        isFusionSdkInit = true;
    }

    /** 向服务器请求初始化配置 */
    public static void init(Activity activity) {
        // Stores the activity first so later UI and getActivity calls have it.
        UiController.getInstance().init(activity);
        // Called only for its side effect of filling SdkConfig.domainList before the first
        // request.
        domain();
        // 1 while waiting; the answer moves it to 3, which lets InitUtil retry on resume, or to 2,
        // which unlocks login.
        setInitState(1);
        post("sdk/init", map(), ResultInitBody.class, new ResultCallBack<ResultInitBody>() {
            @Override
            public void done(ResultInitBody resultInitBody, String errorMsg) {
                if (errorMsg != null) {
                    setInitState(3);
                    fail(WySDK.sCallBackListenerInit, errorMsg);
                    return;
                }
                SdkConfig.customerServicePhone = resultInitBody.getCustomerServicePhone();
                SdkConfig.gameUrl = resultInitBody.getGameUrl();
                SdkConfig.wechatAppId = resultInitBody.getWechatAppId();
                // The privacy and agreement URLs keep their earlier values when the server leaves
                // them out; the fields above are overwritten even when the server sends null.
                if (resultInitBody.getPrivacyPolicyUrl() != null) {
                    SdkConfig.privacyPolicyUrl = resultInitBody.getPrivacyPolicyUrl();
                }
                if (resultInitBody.getUserAgreementUrl() != null) {
                    SdkConfig.userAgreementUrl = resultInitBody.getUserAgreementUrl();
                }
                WyMqttService.mqttUrl = resultInitBody.getMqttUrl();
                // Read later by removeLoginView to decide whether it calls the login listener.
                mIsCallBackImmediately = resultInitBody.isCallbackImmediately();
                setInitState(2);
                ok(WySDK.sCallBackListenerInit, "init success");
            }
        });
    }

    public static void login(Activity activity, boolean autoLogin, String extendParam) {
        UiController.getInstance().init(activity);
        // Refused in states 0, 1 and 3 alike; the listener gets the localized wy_init_not_done
        // text.
        if (sInitState != 2) {
            fail(WySDK.sCallBackListenerLoginInfo, getString("wy_init_not_done"));
            return;
        }
        // The last argument is the same cancelable flag that showRealNameFragment passes, so the
        // login dialog is shown as not cancelable.
        LoginViewDialogFrame.getInstance().show(activity, extendParam, false);
    }

    /** 关闭登录框并回调登录结果 */
    public static void removeLoginView(boolean isSuccess, UserInfo userInfo, String msg) {
        try {
            // A failure while closing the dialog is only logged, so the result below is still
            // reported.
            LoginViewDialogFrame.getInstance().onRemove();
        } catch (Exception e) {
            LogUtils.error("removeLoginView " + e);
        }
        if (!isSuccess) {
            fail(WySDK.sCallBackListenerLoginInfo, msg);
            return;
        }
        // With a null userInfo the previously stored login info is kept.
        if (userInfo != null) {
            ResUtils.updateLoginInfo(null, userInfo);
        }
        SdkConfig.isLogin = true;
        WySDK.sLoginSuccessTimes++;
        // The login listener is called from here only when mIsCallBackImmediately is false; it
        // receives the user id and token currently held in SdkConfig.
        if (!mIsCallBackImmediately) {
            ok(WySDK.sCallBackListenerLoginInfo, new WyUserInfo(SdkConfig.userId, SdkConfig.userToken));
        }
        // Runs on every successful login, whichever way the listener was handled.
        FusionUtil.getInstance().fusionLogin();
        WyMqttService.getInstance().subUnTopic();
        CenterMagnetView.show(getActivity());
    }

    private static CallBackListener<String> payListener(boolean coin) {
        return coin ? WySDK.sCallBackListenerCoinPay : WySDK.sCallBackListenerPay;
    }

    /**
     * The item is passed separately so the fusion path can send its own item name; extend is null
     * for ordinary pay.
     */
    private static void createOrder(WyPayInfo wyPayInfo, String item, boolean coin, Object extend, ResultCallBack<ResultCreateOrderBody> resultCallBack) {
        post("sdk/order/create", map("itemId", wyPayInfo.getItemId(), "item", item, "amount", wyPayInfo.getOrderAmount(),
                "serverId", wyPayInfo.getServerId(), "serverName", wyPayInfo.getServerName(), "roleId", wyPayInfo.getRoleId(),
                "roleName", wyPayInfo.getRoleName(), "roleLevel", wyPayInfo.getRoleLevel(), "cpBillNo", wyPayInfo.getCpBillNo(),
                "coin", coin, "extend", extend), ResultCreateOrderBody.class, resultCallBack);
    }

    /** 下单并打开支付页，回到游戏时查询订单 */
    public static void pay(final Activity activity, final WyPayInfo info, final boolean coin) {
        UiController.getInstance().init(activity);
        // Recorded before the FusionUtil check, so the flag is set even when FusionUtil takes
        // over.
        mIsCoinPay = coin;
        // A true return means FusionUtil handles payment: no order is created here and nothing is
        // left for postDelayedCheckOrder.
        if (FusionUtil.getInstance().fusionPayAction(activity, info)) {
            return;
        }
        createOrder(info, info.getItem(), coin, null, new ResultCallBack<ResultCreateOrderBody>() {
            @Override
            public void done(ResultCreateOrderBody resultCreateOrderBody, String errorMsg) {
                if (errorMsg != null) {
                    fail(payListener(coin), errorMsg);
                    return;
                }
                // Kept for postDelayedCheckOrder; a second pay before the check overwrites the
                // first pending order.
                sOrderId = resultCreateOrderBody.getOrderId();
                sOrderAmount = info.getOrderAmount();
                try {
                    // Opens the pay URL with whatever handles ACTION_VIEW; if that throws, the
                    // error is only logged and no pay listener is called.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resultCreateOrderBody.getPayUrl())));
                } catch (Exception e) {
                    LogUtils.error("open payUrl " + e);
                }
            }
        });
    }

    /** 有待查订单时，延迟查询支付结果 */
    public static void postDelayedCheckOrder(Activity activity, final boolean coin) {
        // Both values are copied and sOrderId is cleared at once, so each order is checked at most
        // once even if this is called on every resume; sOrderAmount is not cleared, hence its
        // local copy.
        final String orderId = sOrderId, orderAmount = sOrderAmount;
        if (orderId == null) {
            return;
        }
        sOrderId = null;
        // The check is sent 1000 ms later on the main handler.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post("sdk/order/check", map("orderId", orderId), ResultNotifyCheckOrderBody.class, new ResultCallBack<ResultNotifyCheckOrderBody>() {
                    @Override
                    public void done(ResultNotifyCheckOrderBody resultNotifyCheckOrderBody, String errorMsg) {
                        if (errorMsg != null) {
                            fail(payListener(coin), errorMsg);
                            return;
                        }
                        FusionUtil.orderAmount = orderAmount;
                        FusionUtil.getInstance().fusionPayAction(orderId, SdkConfig.userId);
                        // On success the pay listener for the given coin flag receives the order
                        // id.
                        ok(payListener(coin), orderId);
                    }
                });
            }
        }, 1000);
    }

    /** 融合sdk账号登录 */
    public static void fusionSdkLogin(String gameId, String openId, String sdkUserId, String token, ReqLoginOauthUserExtend extend) {
        // An oauth login that fills only the game id, open id, SDK user id, token and extend; the
        // other request fields are null.
        HttpClient.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(null, null, null, null, "oauth",
                null, gameId, openId, sdkUserId, token, extend), "oauth", observer(ResultLoginBody.class, new ResultCallBack<ResultLoginBody>() {
            @Override
            public void done(ResultLoginBody resultLoginBody, String errorMsg) {
                // The body is null on failure; a successful answer without a user is reported as
                // "no user".
                ResultLoginUserOauthUser resultLoginUserOauthUser = resultLoginBody == null ? null : resultLoginBody.getUser();
                if (errorMsg != null || resultLoginUserOauthUser == null) {
                    fail(WySDK.sCallBackListenerFusionSdkLogin, errorMsg == null ? "no user" : errorMsg);
                    return;
                }
                FusionUtil.getInstance().resultLoginUserOauthUser = resultLoginUserOauthUser;
                // The user is saved with an empty third field, and the game is told through
                // FusionUtil.callBackCp rather than the login listener.
                UserDao.saveUser(resultLoginUserOauthUser.getId(), resultLoginUserOauthUser.getAccount(), "",
                        resultLoginUserOauthUser.getToken(), "oauth", resultLoginUserOauthUser.getMobile());
                ResUtils.updateLoginInfo(resultLoginBody, null);
                FusionUtil.getInstance().callBackCp(new UserInfo(resultLoginUserOauthUser.getId(), resultLoginUserOauthUser.getAccount(), "",
                        resultLoginUserOauthUser.getToken(), "oauth", resultLoginUserOauthUser.getMobile(), System.currentTimeMillis()));
            }
        }));
    }

    /** 融合sdk下单，订单号回调 */
    public static void fusionSdkPayInit(String itemName, WyPayInfo info, Object extend) {
        // Always sent with coin false. The listener gets only the new order id, and no pending
        // check is stored.
        createOrder(info, itemName, false, extend, new ResultCallBack<ResultCreateOrderBody>() {
            @Override
            public void done(ResultCreateOrderBody resultCreateOrderBody, String errorMsg) {
                if (errorMsg != null) {
                    fail(WySDK.sCallBackListenerFusionPay, errorMsg);
                } else {
                    ok(WySDK.sCallBackListenerFusionPay, resultCreateOrderBody.getOrderId());
                }
            }
        });
    }

    /** 记录角色信息并上报，type 为 null 时不上报 */
    private static void role(String type, WyRoleInfo wyRoleInfo, String balance) {
        if (wyRoleInfo != null) {
            SdkConfig.serverId = wyRoleInfo.getGameServerId();
            SdkConfig.serverName = wyRoleInfo.getGameServerName();
            SdkConfig.roleId = wyRoleInfo.getRoleId();
            SdkConfig.roleName = wyRoleInfo.getRoleName();
            try {
                // A non-numeric or null level becomes 0, e.g. "10" gives 10 but "Lv10" gives 0.
                SdkConfig.roleLevel = Integer.parseInt(wyRoleInfo.getRoleLev());
            } catch (Exception e) {
                SdkConfig.roleLevel = 0;
            }
        }
        // A null type only updates the cache; nothing is sent.
        if (type == null) {
            return;
        }
        // Built from the SdkConfig cache, so selectServer (with no role info) still sends the last
        // known role under the new server; extend is then null and roleLevel is sent as a string.
        post("sdk/role", map("type", type, "serverId", SdkConfig.serverId, "serverName", SdkConfig.serverName,
                "roleId", SdkConfig.roleId, "roleName", SdkConfig.roleName, "roleLevel", "" + SdkConfig.roleLevel,
                "balance", balance, "extend", wyRoleInfo == null ? null : wyRoleInfo.getExtend()), ResultBody.class, LOG);
    }

    public static void enterGame(WyRoleInfo info) {
        role("enter", info, null);
        FusionUtil.getInstance().fusionEnterGame(info);
    }

    public static void createRoleInfo(WyRoleInfo info) {
        role("create", info, null);
        FusionUtil.getInstance().fusionCreateRole(info);
    }

    public static void selectServer(String serverId, String serverName, String balance) {
        // Set before role is called, so the "select" report carries the new server.
        SdkConfig.serverId = serverId;
        SdkConfig.serverName = serverName;
        role("select", null, balance);
        FusionUtil.getInstance().fusionSelectServer(serverId, serverName, balance);
    }

    public static void commitRoleInfo(WyRoleInfo info, boolean report) {
        // With report false the role is only cached, but FusionUtil still gets it.
        role(report ? "commit" : null, info, null);
        FusionUtil.getInstance().fusionSendRoleInfo(info);
    }

    private static int dialogStyle() {
        return ResUtils.getIdentifier("wy_my_dialog", "style");
    }

    /** 退出确认框 */
    public static void exit(final Activity activity) {
        // A true return means FusionUtil showed its own exit flow, so no dialog is shown here.
        if (FusionUtil.getInstance().exitGame(activity)) {
            return;
        }
        new CommonDialog(activity, true, dialogStyle(), getString("wy_exit_msg"), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                // Cancel only dismisses; confirm calls the game's exit listener first and then
                // finishes the activity.
                if (!confirm) {
                    return;
                }
                if (WySDK.sOnExitListener != null) {
                    WySDK.sOnExitListener.onExit();
                }
                activity.finish();
            }
        }).show();
    }

    public static void switchAccount() {
        // The activity is read before onLogout clears the login state; the login dialog is then
        // reopened on it with "1".
        Activity activity = getActivity();
        onLogout(activity);
        if (WySDK.sSwitchAccountListener != null) {
            WySDK.sSwitchAccountListener.onLogout();
        }
        LoginViewDialogFrame.getInstance().show(activity, "1", false);
    }

    public static void onLogout(Activity activity) {
        SdkConfig.isLogin = false;
        // The token is cleared along with the login flag, so SdkConfig keeps no usable session
        // after logout.
        SdkConfig.userToken = null;
        FusionUtil.getInstance().fusionLogout(activity);
        // 退订后重新订阅，只剩应用主题
        WyMqttService.getInstance().unsub();
        WyMqttService.getInstance().subUnTopic();
        removeCenterBall();
    }

    public static void showRealNameFragment(boolean cancelable) {
        LoginViewDialogFrame.getInstance().show(getActivity(), "4", cancelable);
    }

    /** 隐私政策弹框，processedBySdk 时同意过不再询问 */
    public static void showPrivacyPolicy(Activity activity, final boolean processedBySdk) {
        // 隐私政策在 onCreate 之前弹出，先保存活动与上下文
        UiController.getInstance().init(activity);
        final CallBackListener<String> listener = WySDK.sCallBackListenerPrivacyPolicy;
        // The saved answer is used only when the SDK handles the choice; otherwise the dialog is
        // shown every time, and agreement is not stored.
        if (processedBySdk && SpUtils.getInstance().getBoolean(PRIVACY, false)) {
            ok(listener, "agree");
            return;
        }
        CommonDialog commonDialog = new CommonDialog(activity, false, dialogStyle(), getString("wy_privacy_msg"), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (!confirm) {
                    fail(listener, "disagree");
                    return;
                }
                if (processedBySdk) {
                    SpUtils.getInstance().putBoolean(PRIVACY, true);
                }
                ok(listener, "agree");
            }
        });
        commonDialog.setTitle(getString("wy_privacy_title"));
        // The two URLs, possibly updated by init, are formatted into the wy_privacy_links string.
        commonDialog.setContent(ResUtils.getString(ResUtils.getIdentifier("wy_privacy_links", "string"), SdkConfig.privacyPolicyUrl, SdkConfig.userAgreementUrl));
        commonDialog.setPositiveText(getString("wy_agree"));
        commonDialog.show();
    }

    public static void showWyMiniGame(Activity activity, String gameId) {
        WyMiniGame.getInstance().show(activity, gameId);
    }

    public static void wyShowAds(Activity activity, String prop, String type) {
        FusionUtil.getInstance().fusionShowAds(activity, prop, type);
    }

    public static void adView(String adId, String adPosition, String adTitle, String adWidth, String adHeight) {
        post("sdk/ad", map("adId", adId, "adPosition", adPosition, "adTitle", adTitle, "adWidth", adWidth,
                "adHeight", adHeight), ResultBody.class, LOG);
    }

    /** 全屏对话框播放视频，播完关闭 */
    public static void showVideo(Activity activity, String url) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        VideoView videoView = new VideoView(activity);
        dialog.setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The dialog closes itself when playback ends; nothing is reported to the game.
                dialog.dismiss();
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        dialog.show();
        videoView.start();
    }

    public static void centerBallNotification(String title, String content) {
        CenterMagnetView.message(title, content);
    }

    public static void initTestFrame(String status) {
        TestFrameManager.getInstance().attachTo(getActivity()).show(status);
    }

    public static void removeTestFrame() {
        TestFrameManager.getInstance().remove();
    }

    /** 推送消息在游戏顶部滚动显示 */
    public static void showMarquee(String msg) {
        Activity activity = getActivity();
        // 退订前已到达的消息在后台时不显示
        if (activity == null || !WySDK.isForeground) {
            return;
        }
        // Only one marquee at a time: any earlier one is removed first.
        removeMarqee(false);
        final TextView marquee = new TextView(activity);
        marquee.setText(msg);
        marquee.setSingleLine();
        marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee scroll without end.
        marquee.setMarqueeRepeatLimit(-1);
        // A single-line TextView scrolls its marquee only while selected.
        marquee.setSelected(true);
        marquee.setTextColor(Color.WHITE);
        // 0x99 alpha over black gives a roughly 60% opaque dark strip.
        marquee.setBackgroundColor(0x99000000);
        marquee.setPadding(20, 10, 20, 10);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(marquee,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sMarquee = marquee;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20 s this removes the marquee only if it is still the current one; a newer
                // marquee started in the meantime keeps its own timer.
                if (sMarquee == marquee) {
                    removeMarqee(false);
                }
            }
        }, 20000);
    }

    /** 移除跑马灯（进入后台时 isAll 为 true） */
    public static void removeMarqee(boolean isAll) {
        // Detaches the view only if it is still attached; the reference is cleared either way.
        if (sMarquee != null && sMarquee.getParent() != null) {
            ((ViewGroup) sMarquee.getParent()).removeView(sMarquee);
        }
        sMarquee = null;
    }

    public static void removeCenterBall() {
        CenterMagnetView.remove();
    }

    public static IWXAPI getWxApi() {
        if (sWxApi == null) {
            // Created once with the wechatAppId known at the first call, with signature checking
            // on; later changes to wechatAppId do not affect the cached instance.
            sWxApi = WXAPIFactory.createWXAPI(ResUtils.getContext(), SdkConfig.wechatAppId, true);
        }
        return sWxApi;
    }
}
