/*
 * Drives the login dialog. On start it picks the first-login screen when no user is stored;
 * otherwise the view verifies the stored token, which comes back as checkToken and a token login
 * request. A successful reply saves the refreshed user and turns the server's action list into a
 * code stored in SdkConfig.loginActions. That code then opens the bind-phone or real-name screens,
 * or closes the dialog as logged in. Any failed reply returns to the switch-account screen with
 * the stored user. The other open methods map straight to view screens, some loading the stored
 * user first.
 */
package com.lorlenix.sdk.user.login;

import android.text.format.DateUtils;

import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultLogin.ResulLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    private LoginModel model;
    public LoginPresenterImpl(LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
        // Registering here wires the view to this presenter, so callers need not keep the new
        // object.
        view.setPresenter(this);
    }
    /**
     * 打开修改密码
     */
    @Override
    public void openChangePwd() {
        view.showChangePassword();
    }

    /**
     * 打开实名认证界面
     */
    @Override
    public void openRealName() {
        UserInfo userInfo =model.loadUser();
        view.showRealName(userInfo);
    }

    /**
     * 打开第二次登录界面或第一次登录
     */
    @Override
    public void openSwitchOrFirst() {
        // A stored user means a later login and opens the switch-account screen; with none the
        // first-login screen opens.
        UserInfo userInfo = model.loadUser();
        if (userInfo != null) {
            view.showSwitchAccount(userInfo);
        } else {
            view.showFirstLogin();
        }
    }

    /**
     *打开提醒绑定手机界面
     */
    @Override
    public void openAskBindPhone() {
         UserInfo userInfo =  model.loadUser();
        view.showBindPhoneAsk(userInfo);
    }

    /**
     *打开绑定手机界面
     */
    @Override
    public void openBindPhone() {
        view.showBindPhone();
    }

    /**
     * 检查token
     */
    @Override
    public void checkToken() {
        // start calls verifyToken only when the user table has rows, so loadUser returns a user
        // here; with no rows, getToken below would throw.
        UserInfo userInfo = model.loadUser();
        String loginType = ResUtils.getString(ResUtils.getResId("wy_login_type_check_token", "string"));
        // Login info is updated from the stored user before the request, with no server result
        // yet.
        ResUtils.updateLoginInfo(null, userInfo);
        requestLoginWithToken(userInfo, loginType);
    }

    /**
     * 进行token登录
     */
    private void requestLoginWithToken(final UserInfo userInfo, String loginType) {
        // The saved token goes in the model's token parameter.
        model.requestLogin(userInfo.getToken(), userInfo.getPwd(), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // Success needs both status "ok" and a user object. Every other outcome,
                        // including an exception while parsing, shows a message, hides loading and
                        // falls back to the switch-account screen with the stored user.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                userInfo.setUid(resultLoginBody.getUser().getId());
                                userInfo.setToken(resultLoginBody.getUser().getToken());
                                userInfo.setPhone(resultLoginBody.getUser().getMobile());
                                // Uid, token and bound phone from the server replace the stored
                                // ones before the save.
                                handleLoginResult(userInfo, resultLoginBody);
                            } else {
                                view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string"))
                                        + ",msg:resultLoginBody.getUser() is null");
                                view.hideLoading();

                                view.showSwitchAccount(userInfo);
                            }
                        } else {
                            view.showMsg(resultLoginBody.getErrmsg());
                            view.hideLoading();
                            // 失败就进行msg,切换登陆,通过token验证失败
                            view.showSwitchAccount(userInfo);
                            LogUtils.error(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string"))
                                + ",msg:resultLoginBody is null");
                        view.hideLoading();
                        view.showSwitchAccount(userInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string"))
                             + ",msg:"+e);
                    view.hideLoading();

                    view.showSwitchAccount(userInfo);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A request error takes the same switch-account fallback after loading is hidden.
                super.onError(e);
                view.hideLoading();

                view.showSwitchAccount(userInfo);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 处理登录结果
     */
    public void handleLoginResult(UserInfo userInfo, ResultLoginBody res) {
        // Login info is updated from the server result and the user is saved before the actions
        // are read, so both hold even when a follow-up screen opens.
        view.hideLoading();
        ResUtils.updateLoginInfo(res, null);
        model.saveUser(userInfo);

        List<ResulLoginActions> actions = res.getActions();
        String loginActions = "";
        boolean subscribe = false;
        // subscribe sets the flag; mobile and real_name set their part, with a _must suffix when
        // force is "1". A later action of the same type overwrites an earlier one. Example:
        // [mobile with force 0, real_name with force 1] gives mob "mobile" and real
        // "real_name_must".
        if (actions != null && actions.size() > 0) {
            String mob = "";
            String real = "";
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe")) {
                    subscribe = true;
                }
                if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        mob = "mobile_must";
                    } else {
                        mob = "mobile";
                    }
                    continue;
                }
                if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        real = "real_name_must";
                    } else {
                        real = "real_name";
                    }
                    continue;
                }
            }
            // Both parts join with "&", giving for example "mobile&real_name_must"; a single part
            // stands alone, and with neither loginActions stays empty.
            if (!mob.equals("") && !real.equals("")) {
                loginActions = mob + "&" + real;
            } else if (!mob.equals("") || !real.equals("")) {
                loginActions = mob + real;
            }
        }
        SdkConfig.loginActions=loginActions;
        SdkConfig.subscribe =subscribe;
        // With immediate callback on, the caller's listener hears of the success before any
        // follow-up screen opens.
        if (WyMiddle.mIsCallBackImmediately) {
            notifyLoginSuccess(userInfo);
        }
        // 根据登录动作跳转
        if (!loginActions.equals("")) {
            // The eight cases cover every non-empty pairing of the parts. A forced phone bind goes
            // to the bind ask whatever the real-name part is, and real name alone opens the
            // real-name screen.
            switch (loginActions) {
                case "mobile_must":
                case "mobile_must&real_name":
                case "mobile_must&real_name_must":
                    view.showBindPhoneAsk(userInfo);
                    return;
                case "real_name":
                case "real_name_must":
                    view.showRealName(userInfo);
                    return;
                case "mobile":
                    // An optional bind is skipped for 24 hours after the user chose not to be
                    // reminded; break then falls through to closeLogin. Example: a reminder choice
                    // saved 3 hours ago gives 3h < 24h, so the dialog closes as a success; after
                    // 25 hours the bind ask opens again.
                    if (SpUtils.getInstance().getBoolean(
                            ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long oldTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long newTime = System.currentTimeMillis();
                        // 24小时内不再提醒
                        if (newTime - oldTime < DateUtils.DAY_IN_MILLIS) {
                            break;
                        }
                    }
                    view.showBindPhoneAsk(userInfo);
                    return;
                case "mobile&real_name":
                case "mobile&real_name_must":
                    // When real name is also pending, a suppressed bind goes straight to the
                    // real-name screen instead of closing.
                    if (SpUtils.getInstance().getBoolean(
                            ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long oldTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long newTime = System.currentTimeMillis();
                        if (newTime - oldTime < DateUtils.DAY_IN_MILLIS) {
                            view.showRealName(userInfo);
                            return;
                        }
                    }
                    view.showBindPhoneAsk(userInfo);
                    return;
            }
        }
        // Reached only when there are no actions or when an optional bind is suppressed.
        view.closeLogin(true, userInfo, "");
    }

    /**
     *登录
     */
    @Override
    public void start() {
        // Entry point for open type 0.
        if (model.isUserTableEmpty()) {
            view.showFirstLogin();
        } else {
            view.verifyToken();
        }
    }
    private void notifyLoginSuccess(UserInfo userInfo) {
        // Without a registered listener the success is not reported here; the listener gets only
        // the uid and token.
        if (WySDK.sCallBackListenerLoginInfo != null) {
            WyUserInfo wyUserInfo = new WyUserInfo(userInfo.getUid(),
                    userInfo.getToken());
            WySDK.sCallBackListenerLoginInfo.onSuccess(wyUserInfo);
        }
    }
}
