/*
 * Logs in again with a saved UserInfo through the inherited requestLogin, using its token and
 * password, then refreshes that object from the reply and hands it to LoginFlow.done.
 */
package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.user.login.first.LoginFlow;

public class SwitchLoginAccountPresenter {

    public interface SwitchLoginAccountView extends BaseView<SwitchLoginAccountPresenter> {
    }

    private SwitchLoginAccountModel model;

    public SwitchLoginAccountPresenter(SwitchLoginAccountView view, SwitchLoginAccountModel model) {
        this.model = model;
        view.setPresenter(this);
    }

    /** 用保存的token进入 */
    public void enter(final UserInfo userInfo) {
        model.requestLogin(userInfo.getToken(), userInfo.getPwd(), WyMiddle.getString("wy_login_type_check_token"),
                new LoginFlow.Answer<ResultLoginBody>(ResultLoginBody.class) {
                    @Override
                    protected void ok(ResultLoginBody res) {
                        // Uid, token and phone from the server replace the saved ones in the
                        // caller's object; a null mobile is turned into "" later by done.
                        userInfo.setUid(res.getUser().getId());
                        userInfo.setToken(res.getUser().getToken());
                        userInfo.setPhone(res.getUser().getMobile());
                        LoginFlow.done(userInfo, res);
                    }
                });
    }
}
