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
    public static boolean isFusionSdkInit;
    public static boolean mIsCoinPay;
    /** 登录成功是否立即回调（来自初始化配置） */
    public static boolean mIsCallBackImmediately;
    /** 0 未初始化 1 初始化中 2 完成 3 失败 */
    private static int sInitState;
    /** 待查询的订单 */
    private static String sOrderId, sOrderAmount;
    private static IWXAPI sWxApi;
    private static TextView sMarquee;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final String PRIVACY = "wy_privacy_agreed";

    /** 服务器应答回调，err 为 null 表示成功 */
    private interface Res<B> {
        void done(B body, String err);
    }

    private static final Res<ResultBody> LOG = new Res<ResultBody>() {
        @Override
        public void done(ResultBody body, String err) {
            if (err != null) LogUtils.error(err);
        }
    };

    private static <B extends ResultBody> WyObserver<ResponseBody> obs(final Class<B> c, final Res<B> r) {
        return new LoginFlow.Answer<B>(c) {
            @Override
            protected void ok(B b) {
                r.done(b, null);
            }

            @Override
            protected void fail(String msg) {
                r.done(null, msg);
            }
        };
    }

    private static <B extends ResultBody> void post(String path, Object bean, Class<B> c, Res<B> r) {
        HttpClient.getInstance().post(path, RequestBuilder.getInstance().build(bean), obs(c, r));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> void ok(CallBackListener<T> l, T v) {
        if (l != null) l.onSuccess(v);
    }

    private static void fail(CallBackListener<?> l, String msg) {
        if (l != null) l.onFail(msg);
    }

    /** 按名字取字符串资源 */
    public static String str(String name) {
        return ResUtils.getString(ResUtils.getIdentifier(name, "string"));
    }

    /** 服务器地址，未设置时取资源 wy_domain_list */
    static String domain() {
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
        if (isFusionSdkInit) return;
        FusionUtil.getInstance().fusionInit(activity.getApplicationContext(), activity, SdkConfig.appId, SdkConfig.appKey, "toutiao", "2", "");
        isFusionSdkInit = true;
    }

    /** 向服务器请求初始化配置 */
    public static void init(Activity activity) {
        UiController.getInstance().init(activity);
        domain();
        setInitState(1);
        post("sdk/init", map(), ResultInitBody.class, new Res<ResultInitBody>() {
            @Override
            public void done(ResultInitBody b, String err) {
                if (err != null) {
                    setInitState(3);
                    fail(WySDK.sCallBackListenerInit, err);
                    return;
                }
                SdkConfig.customerServicePhone = b.getCustomerServicePhone();
                SdkConfig.gameUrl = b.getGameUrl();
                SdkConfig.wechatAppId = b.getWechatAppId();
                if (b.getPrivacyPolicyUrl() != null) SdkConfig.privacyPolicyUrl = b.getPrivacyPolicyUrl();
                if (b.getUserAgreementUrl() != null) SdkConfig.userAgreementUrl = b.getUserAgreementUrl();
                WyMqttService.mqttUrl = b.getMqttUrl();
                mIsCallBackImmediately = b.isCallbackImmediately();
                setInitState(2);
                ok(WySDK.sCallBackListenerInit, "init success");
            }
        });
    }

    public static void login(Activity activity, boolean autoLogin, String extendParam) {
        UiController.getInstance().init(activity);
        if (sInitState != 2) {
            fail(WySDK.sCallBackListenerLoginInfo, str("wy_init_not_done"));
            return;
        }
        LoginViewDialogFrame.getInstance().show(activity, extendParam, false);
    }

    /** 关闭登录框并回调登录结果 */
    public static void removeLoginView(boolean isSuccess, UserInfo userInfo, String msg) {
        try {
            LoginViewDialogFrame.getInstance().onRemove();
        } catch (Exception e) {
            LogUtils.error("removeLoginView " + e);
        }
        if (!isSuccess) {
            fail(WySDK.sCallBackListenerLoginInfo, msg);
            return;
        }
        if (userInfo != null) ResUtils.updateLoginInfo(null, userInfo);
        SdkConfig.isLogin = true;
        WySDK.sLoginSuccessTimes++;
        if (!mIsCallBackImmediately) {
            ok(WySDK.sCallBackListenerLoginInfo, new WyUserInfo(SdkConfig.userId, SdkConfig.userToken));
        }
        FusionUtil.getInstance().fusionLogin();
        WyMqttService.getInstance().subUnTopic();
        CenterMagnetView.show(getActivity());
    }

    private static CallBackListener<String> payListener(boolean coin) {
        return coin ? WySDK.sCallBackListenerCoinPay : WySDK.sCallBackListenerPay;
    }

    private static void createOrder(WyPayInfo i, String item, boolean coin, Object extend, Res<ResultCreateOrderBody> r) {
        post("sdk/order/create", map("itemId", i.getItemId(), "item", item, "amount", i.getOrderAmount(),
                "serverId", i.getServerId(), "serverName", i.getServerName(), "roleId", i.getRoleId(),
                "roleName", i.getRoleName(), "roleLevel", i.getRoleLevel(), "cpBillNo", i.getCpBillNo(),
                "coin", coin, "extend", extend), ResultCreateOrderBody.class, r);
    }

    /** 下单并打开支付页，回到游戏时查询订单 */
    public static void pay(final Activity activity, final WyPayInfo info, final boolean coin) {
        UiController.getInstance().init(activity);
        mIsCoinPay = coin;
        if (FusionUtil.getInstance().fusionPayAction(activity, info)) return;
        createOrder(info, info.getItem(), coin, null, new Res<ResultCreateOrderBody>() {
            @Override
            public void done(ResultCreateOrderBody b, String err) {
                if (err != null) {
                    fail(payListener(coin), err);
                    return;
                }
                sOrderId = b.getOrderId();
                sOrderAmount = info.getOrderAmount();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(b.getPayUrl())));
                } catch (Exception e) {
                    LogUtils.error("open payUrl " + e);
                }
            }
        });
    }

    /** 有待查订单时，延迟查询支付结果 */
    public static void postDelayedCheckOrder(Activity activity, final boolean coin) {
        final String id = sOrderId, amount = sOrderAmount;
        if (id == null) return;
        sOrderId = null;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post("sdk/order/check", map("orderId", id), ResultNotifyCheckOrderBody.class, new Res<ResultNotifyCheckOrderBody>() {
                    @Override
                    public void done(ResultNotifyCheckOrderBody b, String err) {
                        if (err != null) {
                            fail(payListener(coin), err);
                            return;
                        }
                        FusionUtil.orderAmount = amount;
                        FusionUtil.getInstance().fusionPayAction(id, SdkConfig.userId);
                        ok(payListener(coin), id);
                    }
                });
            }
        }, 1000);
    }

    /** 融合sdk账号登录 */
    public static void fusionSdkLogin(String gameId, String openId, String sdkUserId, String token, ReqLoginOauthUserExtend extend) {
        HttpClient.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(null, null, null, null, "oauth",
                null, gameId, openId, sdkUserId, token, extend), "oauth", obs(ResultLoginBody.class, new Res<ResultLoginBody>() {
            @Override
            public void done(ResultLoginBody b, String err) {
                ResultLoginUserOauthUser u = b == null ? null : b.getUser();
                if (err != null || u == null) {
                    fail(WySDK.sCallBackListenerFusionSdkLogin, err == null ? "no user" : err);
                    return;
                }
                FusionUtil.getInstance().resultLoginUserOauthUser = u;
                UserDao.saveUser(u.getId(), u.getAccount(), "", u.getToken(), "oauth", u.getMobile());
                ResUtils.updateLoginInfo(b, null);
                FusionUtil.getInstance().callBackCp(new UserInfo(u.getId(), u.getAccount(), "", u.getToken(), "oauth", u.getMobile(), System.currentTimeMillis()));
            }
        }));
    }

    /** 融合sdk下单，订单号回调 */
    public static void fusionSdkPayInit(String itemName, WyPayInfo info, Object extend) {
        createOrder(info, itemName, false, extend, new Res<ResultCreateOrderBody>() {
            @Override
            public void done(ResultCreateOrderBody b, String err) {
                if (err != null) fail(WySDK.sCallBackListenerFusionPay, err);
                else ok(WySDK.sCallBackListenerFusionPay, b.getOrderId());
            }
        });
    }

    /** 记录角色信息并上报，type 为 null 时不上报 */
    private static void role(String type, WyRoleInfo i, String balance) {
        if (i != null) {
            SdkConfig.serverId = i.getGameServerId();
            SdkConfig.serverName = i.getGameServerName();
            SdkConfig.roleId = i.getRoleId();
            SdkConfig.roleName = i.getRoleName();
            try {
                SdkConfig.roleLevel = Integer.parseInt(i.getRoleLev());
            } catch (Exception e) {
                SdkConfig.roleLevel = 0;
            }
        }
        if (type == null) return;
        post("sdk/role", map("type", type, "serverId", SdkConfig.serverId, "serverName", SdkConfig.serverName,
                "roleId", SdkConfig.roleId, "roleName", SdkConfig.roleName, "roleLevel", "" + SdkConfig.roleLevel,
                "balance", balance, "extend", i == null ? null : i.getExtend()), ResultBody.class, LOG);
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
        SdkConfig.serverId = serverId;
        SdkConfig.serverName = serverName;
        role("select", null, balance);
        FusionUtil.getInstance().fusionSelectServer(serverId, serverName, balance);
    }

    public static void commitRoleInfo(WyRoleInfo info, boolean report) {
        role(report ? "commit" : null, info, null);
        FusionUtil.getInstance().fusionSendRoleInfo(info);
    }

    private static int dialogStyle() {
        return ResUtils.getIdentifier("wy_my_dialog", "style");
    }

    /** 退出确认框 */
    public static void exit(final Activity activity) {
        if (FusionUtil.getInstance().exitGame(activity)) return;
        new CommonDialog(activity, true, dialogStyle(), str("wy_exit_msg"), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (!confirm) return;
                if (WySDK.sOnExitListener != null) WySDK.sOnExitListener.onExit();
                activity.finish();
            }
        }).show();
    }

    public static void switchAccount() {
        Activity a = getActivity();
        onLogout(a);
        if (WySDK.sSwitchAccountListener != null) WySDK.sSwitchAccountListener.onLogout();
        LoginViewDialogFrame.getInstance().show(a, "1", false);
    }

    public static void onLogout(Activity activity) {
        SdkConfig.isLogin = false;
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
        final CallBackListener<String> l = WySDK.sCallBackListenerPrivacyPolicy;
        if (processedBySdk && SpUtils.getInstance().getBoolean(PRIVACY, false)) {
            ok(l, "agree");
            return;
        }
        CommonDialog d = new CommonDialog(activity, false, dialogStyle(), str("wy_privacy_msg"), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (!confirm) {
                    fail(l, "disagree");
                    return;
                }
                if (processedBySdk) SpUtils.getInstance().putBoolean(PRIVACY, true);
                ok(l, "agree");
            }
        });
        d.setTitle(str("wy_privacy_title"));
        d.setContent(ResUtils.getString(ResUtils.getIdentifier("wy_privacy_links", "string"), SdkConfig.privacyPolicyUrl, SdkConfig.userAgreementUrl));
        d.setPositiveText(str("wy_agree"));
        d.show();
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
        final Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        VideoView v = new VideoView(activity);
        d.setContentView(v);
        v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                d.dismiss();
            }
        });
        v.setVideoURI(Uri.parse(url));
        d.show();
        v.start();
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
        Activity a = getActivity();
        // 退订前已到达的消息在后台时不显示
        if (a == null || !WySDK.isForeground) return;
        removeMarqee(false);
        final TextView t = new TextView(a);
        t.setText(msg);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        t.setMarqueeRepeatLimit(-1);
        t.setSelected(true);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(0x99000000);
        t.setPadding(20, 10, 20, 10);
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(t,
                new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        sMarquee = t;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sMarquee == t) removeMarqee(false);
            }
        }, 20000);
    }

    /** 移除跑马灯（进入后台时 isAll 为 true） */
    public static void removeMarqee(boolean isAll) {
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
            sWxApi = WXAPIFactory.createWXAPI(ResUtils.getContext(), SdkConfig.wechatAppId, true);
        }
        return sWxApi;
    }
}
