package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;

/**
 * Contract for channel adapters. The host calls the matching method on each login, pay, role or
 * lifecycle event. Abstract methods must be implemented; the ones with bodies default to doing
 * nothing or returning false.
 */
public abstract class FusionSupport {
    /**
     * Default values for the base. Subclasses that declare fields with the same names hide these
     * rather than set them.
     */
    String channelNum = "0";
    String orderAmount = "";
    String appId = "";
    String appKey = "";
    String src = "";
    String fusionSign = "";
    boolean isShowFloat = true;
    //是否关闭手机号绑定实名的弹窗
    public boolean isShowBindMobileOrRealName = false;
    Activity mainActivity = null;
    String serverNotifyUrl = "";

    //是否支持名为 methodName 的方法
    public abstract boolean isSupportFunction(String methodName);

    /**
     * 聚合项目初始化
     *
     * @param context   全局 context 值
     * @param activity  全局 activity 值
     * @param appId     app 参数
     * @param appKey    app 参数
     * @param src       app 参数
     * @param channelNo app 参数
     */
    public abstract void fusionInit(Context context, Activity activity, String appId, String appKey, String src, String channelNo, String notifyUrl);

    /**
     * 以下初始化参数没有预处理情况可以不去初始化参数
     *
     * @param context   全局 context 值
     * @param appId     app 参数
     * @param appKey    app 参数
     * @param src       app 参数
     * @param channelNo app 参数
     */
    public abstract void fusionAssemblyRuleInit(Context context, String appId, String appKey, String src, String channelNo, String notifyUrl);

    /**
     * 获取OAID的情况下执行此方法
     *
     * @param oaid 参数
     */
    public abstract void setOaid(String oaid);


    /**
     * 初始化完成后处理的情况下执行此方法
     */
    public abstract void fusionAfterInit();


    /**
     * 登录 Login
     */
    public abstract boolean fusionLogin(Activity mainActivity);

    /**
     * 预留给第三方的登录接口
     *
     * @param loginType 登录类型
     * @param extra     拓展字段
     */
    public void xxLogin(String loginType, String extra) {
    }

    /**
     * 是否有氪充能力的支付方法
     *
     * @param activity      activity
     * @param wyPaymentInfo 支付信息类
     * @return 使用标志
     */
    public boolean fusionPayAction(Activity activity, WyPayInfo wyPaymentInfo) {
        // false means the adapter does not take over payment, and the default payment path is
        // used.
        return false;
    }

    /**
     * 支付 pay 统一调用一次支付接口
     *
     * @param orderId orderId
     * @param uid     uid值
     */
    public abstract void fusionPayAction(String orderId, String uid);

    /**
     * 登录 Login 统一调用一次登录接口
     */
    public abstract void fusionLogin();

    /**
     * 游戏内登出操作
     */
    public abstract void fusionLogout(Activity activity);

    /**
     * 是否带有退出功能调用的函数
     *
     * @param activity activity
     */
    public abstract boolean exitGame(Activity activity);

    /**
     * 退出提示的函数(适用于聚合活动退出)
     *
     * @param activity activity
     */
    public abstract void fusionExitGame(Activity activity);

    /**
     * 切换账号 SwitchAccount
     */
    public abstract void fusionSwitchAccount(Activity activity);

    /**
     * 渠道登录回调
     */
    public abstract void callBackCp(UserInfo mUserInfo);

    /**
     * CP记录上传角色事件方法
     */
    public abstract void fusionSendRoleInfo(WyRoleInfo wyRoleInfo);

    /**
     * 创建角色 CreateRole
     */
    public abstract void fusionCreateRole(WyRoleInfo wyRoleInfo);

    /**
     * 选择服务器
     */
    public abstract void fusionSelectServer(String serverId, String serverName, String balance);

    /**
     * 进入游戏 EnterGame
     */
    public abstract void fusionEnterGame(WyRoleInfo wyRoleInfo);

    /**
     * 注册 Register
     */
    public abstract void fusionRegister(String registerType, String uid);

    /**
     * 生命周期:Application::OnCreate
     */
    public abstract void fusionOnCreate(Activity activity);

    /**
     * 生命周期:Activity::OnStart
     */
    public abstract void fusionOnStart(Activity activity);

    /**
     * 生命周期:Activity::OnRestart
     */
    public abstract void fusionOnRestart(Activity activity);

    /**
     * 生命周期:Activity::OnResume
     */
    public abstract void fusionOnResume(Activity activity);

    /**
     * 生命周期:Activity::OnPause
     */
    public abstract void fusionOnPause(Activity activity);

    /**
     * 生命周期:Activity::OnStop
     */
    public abstract void fusionOnStop(Activity activity);


    /**
     * 生命周期:Activity::OnWindowFocusChange
     */
    public abstract void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * 生命周期:Application::OnDestroy
     */
    public abstract void fusionOnDestroy(Activity activity);


    /**
     * 生命周期:Activity::OnNewIntent
     */
    public abstract void fusionOnNewIntent(Activity activity, Intent intent);

    /**
     * 生命周期:Activity::OnActivityResult
     */
    public abstract void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 生命周期:Activity::OnConfigurationChanged
     */
    public abstract void fusionOnConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 生命周期:Activity::OnRequestPermissionsResult
     */
    public abstract void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * 聚合激励视频
     */
    public abstract void fusionShowAds(Activity activity, String adSwitchKey, String channelNo);

    /**
     * 判断是否存在此类
     */
    public abstract boolean isChannelSdk(String className);

    /**
     * 获取其他渠道号
     */
    public abstract String getOtherChannelId(Context context);

    /**
     * true:是白包，false:不是白包
     */
    public abstract boolean isOriginalPackage();

    /**
     * true:是渠道包，false:不是渠道包
     */
    public abstract boolean isChannelPackage();


    /**
     * 通知服务器订单结果
     */
    public void fusionNotifyServer(String orderId) {
    }

    /**
     * Called once the server notify finishes, with the outcome. Both are empty unless overridden.
     */
    public void fusionNotifyResultSuccess(){}
    public void fusionNotifyResultFail(){}
}
