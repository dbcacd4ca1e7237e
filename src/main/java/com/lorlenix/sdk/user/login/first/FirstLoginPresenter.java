/*
 * Checks account and password, sends them through FirstLoginModel and, on an "ok" reply, ends the
 * login through LoginFlow.done with a new UserInfo stamped with the current time. The view is only
 * handed this presenter through setPresenter and is not kept. When the server reports a fresh
 * registration, the fusion registration and the optional register listener run before done.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;

public class FirstLoginPresenter {

    public interface FirstLoginView extends BaseView<FirstLoginPresenter> {
    }

    private FirstLoginModel model;

    public FirstLoginPresenter(FirstLoginView view, FirstLoginModel model) {
        this.model = model;
        view.setPresenter(this);
    }

    /** 账号登录 */
    public void login(final String account, final String pwd) {
        // Stops with one toast when either value is null or empty, and then no request is sent.
        if (LoginFlow.empty(account, pwd)) return;
        model.login(account, pwd, new LoginFlow.Answer<ResultLoginBody>(ResultLoginBody.class) {
            @Override
            protected void ok(ResultLoginBody res) {
                ResultLoginUserOauthUser user = res.getUser();
                if (res.isRegister()) {//新注册账号
                    FusionUtil.getInstance().fusionRegister("account", user.getId());
                    if (WySDK.sRegisterAccountListener != null) {
                        WySDK.sRegisterAccountListener.onRegister(new WyUserInfo(user.getId(), user.getToken()));
                    }
                }
                LoginFlow.done(new UserInfo(user.getId(), account, pwd, user.getToken(), "account",
                        user.getMobile(), System.currentTimeMillis()), res);
            }
        });
    }
}
