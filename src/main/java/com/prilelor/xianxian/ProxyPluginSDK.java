/*
 * Connects the host game framework (JyslSDK, PrileLorConfig, DcInit) to the WySDK channel through
 * one shared instance. It handles privacy consent, channel init, login with server-side token
 * checks, order creation and payment, role reports, and forwarding of activity lifecycle calls.
 * initsdk must run first: it stores the activity that the WySDK calls receive, and it holds back
 * beginInit until privacy consent is given. A login posts the channel uid and token to the auth
 * endpoint and stores the server's user id and token. Payment first gets an order id from the
 * server, then calls WySDK.pay. Results reach the game as numeric codes through JyslSDK's result
 * callback: 1 and 2 for init, 4 for login failure, 7 for logout, 9 for pay success and 11 for pay
 * failure.
 */
package com.prilelor.xianxian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.EventController;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.framework.util.x;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.xianxian.plugin.ProxyPayPlugin;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK{
    /**
     * Activity handed to WySDK calls; initsdk and onCreate take it from JyslSDK's current
     * activity. Most lifecycle forwards below are skipped while it is null.
     */
    private Activity mActivity;

    private String TAG = "XianXian-9130";
    /**
     * mAccount and mUid both hold the server's "user_id" once token verification succeeds. mUid is
     * the id used when an order is requested in localpay.
     */
    private String mAccount;
    private String mUid;
    private long userId;
    private String openid;
    /**
     * Channel-side uid from WyUserInfo, empty until the first channel login succeeds. Pay info and
     * role reports send this value, not the server user id.
     */
    private String uid ="";
    private int loginNum;


    private boolean flag = false;
    private static ProxyPluginSDK instance;
    private ProxyPluginSDK(){}

    /**
     * Lazily creates the one shared instance, so login, pay and role calls all see the same uid
     * and activity fields.
     */
    public static ProxyPluginSDK getInstance(){
        if (instance == null){
            instance = new ProxyPluginSDK();
        }
        return instance;
    }


    public void initChannelSDK() {
        // Both keys fall back to empty strings when PlatformConfig has no entry, and are passed to
        // WySDK.init unchanged.
        String xxAppId = PlatformConfig.getInstance().getData("xappId","");
        String xxAppKey = PlatformConfig.getInstance().getData("xappSecret","");
        DcLogUtil.d(TAG ,"onCreate xappId"+xxAppId);
        // WySDK.onCreate runs before WySDK.init, and both use mActivity, so initsdk or onCreate
        // must have set it before this method runs.
        WySDK.onCreate(mActivity);
        //尽早调用WanYuSDK的初始化接口
        WySDK.init(xxAppId, xxAppKey, mActivity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String result) {
                DcLogUtil.i(TAG, "channel init scuuess");
                EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "success");
                // The init flag is set before the game is told, so a game reacting to code 1
                // already sees isInit true.
                PrileLorConfig.getInstance().setIsInit(true);
                JSONObject initSuccessJS = new JSONObject();
                try {
                    initSuccessJS.put("game_id",PrileLorConfig.JYSL_GAMEID);
                    initSuccessJS.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    initSuccessJS.put("channel_id",PrileLorConfig.JYSL_CHANNEL_ID);
                    initSuccessJS.put("game_pkg",PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));

                    JyslSDK.getInstance().getResultCallback().onResult(1,initSuccessJS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                DcLogUtil.d(TAG,"init fail: "+msg);
                EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "fail");
                // Failure sends the same game, partner, channel and package payload as success,
                // but with code 2 and with the init flag cleared.
                PrileLorConfig.getInstance().setIsInit(false);
                JSONObject initFailJS = new JSONObject();
                try {
                    initFailJS.put("game_id",PrileLorConfig.JYSL_GAMEID);
                    initFailJS.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    initFailJS.put("channel_id",PrileLorConfig.JYSL_CHANNEL_ID);
                    initFailJS.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
                    JyslSDK.getInstance().getResultCallback().onResult(2,initFailJS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // A logout started from the channel side clears the login flag and sends code 7 with null
        // data. login is not restarted here, unlike in logout().
        WySDK.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                PrileLorConfig.getInstance().setIsLogin(false);
                JSONObject logoutSuccessJS = new JSONObject();
                try {
                    logoutSuccessJS.put("uid",mUid);
                    logoutSuccessJS.put("account",mAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JyslSDK.getInstance().getResultCallback().onResult(7,null);
            }
        });

    }


    public void initsdk(){
        mActivity = JyslSDK.getInstance().getActivity();
        // The flag lives in the "xxData" preferences under "isPrivacy". The default "0" means
        // consent was never recorded, so a first launch always shows the policy.
        String currentState = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"xxData","isPrivacy","0");
        if ("0".equals(currentState)) {
            //显示隐私政策
            WySDK.showPrivacyPolicy(mActivity, new CallBackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // Host init starts only after consent. Saving "1" afterwards sends later
                    // launches straight to the else branch below.
                    DcInit.getInstance().beginInit();
                    //请记录用户 同意隐私政策这个动作，后续不在弹窗
                    SharePreferencesHelper.getInstance().setCommonPreferences(mActivity,Context.MODE_PRIVATE,"xxData","isPrivacy","1");
                }

                @Override
                public void onFail(String s) {
                    // Refusing the policy finishes the activity and ends the process, so the game
                    // never runs without consent.
                    if(mActivity!=null){
                        mActivity.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        } else {
            DcInit.getInstance().beginInit();
        }

    }


    public void login() {
        DcLogUtil.d(TAG,"login up");
        // Success goes on to server verification; failure reports to the game itself and may
        // retry.
        WySDK.login(mActivity, new CallBackListener<WyUserInfo>() {
            //登录成功回调 WyUserInfo：平台传的用户信息
            @Override
            public void onSuccess(WyUserInfo userInfo) {
                //拿到用户数据，传给服务器、
                uid =  userInfo.getUid();
                // TreeMap keeps the keys in sorted order, "uid" before "userToken", as the
                // SortedMap parameter of loginVerifyToken requires.
                SortedMap<String,String>map = new TreeMap<String,String>();
                map.put("uid",uid);
                map.put("userToken",userInfo.getToken());
                loginVerifyToken(map);
            }

            //登录失败回调 msg ：失败消息
            @Override
            public void onFail(String msg) {
                DcLogUtil.e(TAG,"登录回调---登录失败！！！msg is：");
                // A failed channel login sends code 4, then code 7 with the last known server uid
                // and account, which are null before any verified login.
                JyslSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                PrileLorConfig.getInstance().setIsLogin(false);
                JSONObject logoutSuccessJS = new JSONObject();
                try {
                    logoutSuccessJS.put("uid",mUid);
                    logoutSuccessJS.put("account",mAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JyslSDK.getInstance().getResultCallback().onResult(7,logoutSuccessJS);
                // Game_Type defaults to "h5" when unset. For those games the channel login is
                // reopened at once, with no limit on the number of retries.
                if(PlatformConfig.getInstance().getData("Game_Type","h5").equals("h5")){
                    login();
                }
            }
        });
    }

    private void loginVerifyToken(SortedMap<String, String> map) {
            // Posts the sorted uid and token map to the auth endpoint. The JSONArray success form
            // is ignored, and only an object response completes the login.
            DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                    .param(map).post(new BaseJsonResponse() {
                @Override
                public void onSuccess(JSONArray jsonArray) { }

                @Override
                public void onSuccess(final JSONObject data) {
                    DcLogUtil.d("loginVerifyToken", "onSuccess data: " + data);
                    // The response is applied on the UI thread of JyslSDK's current activity.
                    JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getString throws when a key is missing. For example, if "token"
                                // is absent, the three uid fields are already set but sToken, mUid
                                // and mAccount keep their old values and isLogin is not set.
                                DcPublicPlugin.getInstance().loginSuccessData(data);
                                PrileLorConfig.sUid = data.getString("user_id");
                                PrileLorConfig.sAccount = data.getString("user_id");
                                PrileLorConfig.sNewUid  =data.getString("user_id");
                                PrileLorConfig.sToken = data.getString("token");
                                // optString gives "" for a missing username instead of throwing,
                                // so it never stops the login.
                                PrileLorConfig.sUserName= data.optString("username");
                                mUid = PrileLorConfig.sUid;
                                mAccount = PrileLorConfig.sAccount;
                                PrileLorConfig.getInstance().setIsLogin(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onFail(JSONObject jsonObject) {
                    String msg = "";
                    // msg stays empty unless the server's object has a "msg" key; it is used only
                    // in the log below.
                    if (jsonObject != null && jsonObject.has("msg")) {
                        msg = jsonObject.optString("msg");
                    }
                    DcLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
                    // For "h5" games a failed verification restarts channel login, in the same way
                    // as a failed channel login; other games are told of it with code 4.
                    if(PlatformConfig.getInstance().getData("Game_Type","h5").equals("h5")){
                        login();
                    } else {
                        JyslSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                    }
                }

                @Override
                public void onMessage(String message) {
                    // Any text message from the server is shown to the player as a toast.
                    DcToast.showMessage(JyslSDK.getInstance().getActivity(), message);
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public void logout() {
        DcLogUtil.e(TAG,"logout start");
        // The login flag is cleared before the channel logout, so anything that checks it during
        // WySDK.logout already sees the user as logged out.
        PrileLorConfig.getInstance().setIsLogin(false);
        JSONObject logoutSuccessJS = new JSONObject();
        WySDK.logout(mActivity);
        try {
            logoutSuccessJS.put("uid",mUid);
            logoutSuccessJS.put("account",mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JyslSDK.getInstance().getResultCallback().onResult(7,null);
        // As with a failed login, "h5" games go straight back to the channel login screen.
        if(PlatformConfig.getInstance().getData("Game_Type","h5").equals("h5")){
            login();
        }
    }

    public void openIdCheck() {}

    /**
     * The order is requested for the host user id saved at login. The orderId returned by the
     * server becomes the CP bill number used in SdkPay.
     */
    public void localpay(final DcPayParam param) {
        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), mUid, param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A missing orderId becomes "", and that empty string becomes the CP bill number
                // in SdkPay.
                param.setOrderID(json.optString("orderId"));
                int payType = json.optInt("payType", 1);
                DcLogUtil.d("payType = " + payType);
                // Pay types 2 and 3 do nothing here. Any other value, including a missing payType
                // (which defaults to 1), goes on to channel pay. A failed order request is told to
                // the game as a failed payment.
                switch (payType) {

                    case 2:
                    case 3:
                        break;
                    default:
                        SdkPay(param);
                        break;
                }
            }
            @Override
            public void onFaile(String msg) {
                JyslSDK.getInstance().getResultCallback().onResult(11,StringUtil.toJSON("{msg:'支付失败'}"));
            }
        });
    }

    /**
     * Turns the host pay parameters into WyPayInfo. Each numeric field is sent as a string through
     * String.valueOf or string joining.
     */
    public void SdkPay(DcPayParam param) {
        WyPayInfo info = new WyPayInfo();
        info.setServerId(param.getServerId());//服务器id
        info.setServerName(param.getServerName());//服务器名称
        // The item name joins the product name and the Apple product id with no separator, so
        // "Gems" and "p60" give "Gemsp60".
        info.setItem(param.getProductName()+param.getApplePrdId());//商品名称
        info.setItemId(param.getProductId());//商品id
        info.setRoleId(param.getRoleId());//角色Id
        info.setRoleLevel(String.valueOf(param.getRoleLevel()));//角色等级
        info.setRoleName(param.getRoleName());//角色名称
        info.setCpBillNo(param.getOrderID());//cp订单号
        info.setOrderAmount(String.valueOf(param.getPrice()));//订单金额
        // The channel uid from login is sent here, while the order itself was created for the
        // server user id mUid.
        info.setUid(uid);
        WySDK.pay(mActivity, info, new CallBackListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Channel success maps to code 9. Channel failure maps to code 11, the same code
                // used when the order request fails.
                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));

            }
            //支付失败的时候回调
            @Override
            public void onFail(String s) {
                JyslSDK.getInstance().getResultCallback().onResult(11,StringUtil.toJSON("{msg:'支付失败'}"));
            }
        });
    }
    /**
     * Refreshes mActivity from JyslSDK, so later channel calls use the activity that is being
     * created.
     */
    public void onCreate(Bundle savedInstanceState) {
        mActivity = JyslSDK.getInstance().getActivity();
    }

    public void applicationOnCreate(Context context) { }




    //上报角色信息
    private void submitUserInfo(DcRoleParam dcRoleParam, int infoType) {
        // Errors are caught and printed, so a failed report never reaches the caller.
        try {
            WyRoleInfo info = new WyRoleInfo();
            info.setUid(uid);//用户id
            info.setGameServerId(dcRoleParam.getServerId());//服务器id
            info.setGameServerName(dcRoleParam.getServerName());//服务器名称
            // The level is reported only when IS_REPORT_LEVEL is 1; otherwise it is left unset in
            // the role info.
            if(PrileLorConfig.IS_REPORT_LEVEL == 1 ){
                info.setRoleLev(dcRoleParam.getRoleLevel()+""); //玩家等级
            }

            info.setRoleName(dcRoleParam.getRoleName());//角色名称
            info.setRoleId(dcRoleParam.getRoleId());//玩家id
            // Role power goes in the extend map under the key "power".
            Map<String, Object> extend = new HashMap<>();
            extend.put("power", dcRoleParam.getRolePower());
            info.setExtend(extend);
            WySDK.commitRoleInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each lifecycle forward below is skipped while mActivity is null, for example before initsdk
     * or onCreate has run.
     */
    public void onResume() {
        if (mActivity!=null){
            WySDK.onResume(mActivity);
        }
    }

    public void onPause() {
        if (mActivity!=null){
            WySDK.onPause(mActivity);
        }
    }

    public void onDestroy() {
        if (mActivity!=null){
            WySDK.onDestroy(mActivity);
        }
    }

    public void onStart() {
        if (mActivity!=null){
            WySDK.onStart(mActivity);
        }
    }

    public void onNewIntent(Intent intent) {
        // This forward, onActivityResult and onConfigurationChanged pass mActivity without the
        // null check that the other lifecycle forwards use.
        WySDK.onNewIntent(mActivity, intent);
    }

    public void onStop() {
        if (mActivity!=null){
            WySDK.onStop(mActivity);
        }
    }

    public void onRestart() {
        if (mActivity!=null){
            WySDK.onRestart(mActivity);
        }
    }

    /**
     * Reads the role stored in PrileLorConfig.onEnterRoleInfo. It must be set before this call,
     * otherwise a NullPointerException is thrown. createRole and roleUpLevel have the same rule
     * for their own fields.
     */
    public void enterGame() {
        DcRoleParam dcRoleParam = PrileLorConfig.onEnterRoleInfo;
        WyRoleInfo info = new WyRoleInfo();
        info.setUid(uid);//用户id
        info.setGameServerId(dcRoleParam.getServerId());//服务器id
        info.setGameServerName(dcRoleParam.getServerName());//服务器名称
        // The level is always sent here, unlike submitUserInfo, which checks IS_REPORT_LEVEL
        // first.
        info.setRoleLev(dcRoleParam.getRoleLevel()+""); //玩家等级
        info.setRoleName(dcRoleParam.getRoleName());//角色名称
        info.setRoleId(dcRoleParam.getRoleId());//玩家id
        WySDK.enterGame(info);
    }

    public void createRole() {
        DcRoleParam dcRoleParam = PrileLorConfig.onCreateRoleInfo;
        WyRoleInfo info = new WyRoleInfo();
        info.setUid(uid);//用户id
        info.setGameServerId(dcRoleParam.getServerId());//服务器id
        info.setGameServerName(dcRoleParam.getServerName());//服务器名称
        info.setRoleLev(dcRoleParam.getRoleLevel()+""); //玩家等级
        info.setRoleName(dcRoleParam.getRoleName());//角色名称
        info.setRoleId(dcRoleParam.getRoleId());//玩家id
        WySDK.createRoleInfo(info);
    }

    /**
     * Sends the same role fields plus "power" in the extend map, through commitRoleInfo rather
     * than a level-up call of its own. The level here is sent whatever IS_REPORT_LEVEL is.
     */
    public void roleUpLevel() {
        DcRoleParam dcRoleParam = PrileLorConfig.onLevelUpRoleInfo;
        WyRoleInfo info = new WyRoleInfo();
        info.setUid(uid);//用户id
        info.setGameServerId(dcRoleParam.getServerId());//服务器id
        info.setGameServerName(dcRoleParam.getServerName());//服务器名称
        info.setRoleLev(dcRoleParam.getRoleLevel()+""); //玩家等级
        info.setRoleName(dcRoleParam.getRoleName());//角色名称
        info.setRoleId(dcRoleParam.getRoleId());//玩家id
        Map<String, Object> extend = new HashMap<>();
        extend.put("power", dcRoleParam.getRolePower());
        info.setExtend(extend);
        WySDK.commitRoleInfo(info);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WySDK.onActivityResult(mActivity,requestCode,resultCode,data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        WySDK.onConfigurationChanged(mActivity, newConfig);
    }

    public boolean onBackPressed() {
        // Closing is left to the channel's exit flow, and its onExit callback does nothing here.
        WySDK.exit(mActivity, new OnExitListener() {
            @Override
            public void onExit() {

            }
        });
        // Always returns true, so the caller treats the back press as handled even before the exit
        // flow finishes.
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG,"onRequestPermissionsResult");
        // Permission results go to WySDK without the activity, unlike the other forwards.
        WySDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
