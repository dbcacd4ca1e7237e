/*
 * Checks input, sends the code and bind requests through BindPhoneModel and, after a successful
 * bind, stores the phone both in the saved user and in SdkConfig.mobile before closing or
 * continuing the login.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultBody;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ToastUtils;

public class BindPhonePresenter {

    public interface BindPhoneView extends BaseView<BindPhonePresenter> {
    }

    private BindPhoneModel model;

    public BindPhonePresenter(BindPhoneView view, BindPhoneModel model) {
        this.model = model;
        view.setPresenter(this);
    }

    /** 发送验证码 */
    public void sendCode(String phone) {
        // An empty phone shows one toast and sends nothing; server failures toast through
        // LoginFlow.Answer.
        if (LoginFlow.empty(phone)) return;
        model.sendCode(phone, new LoginFlow.Answer<ResultBody>(ResultBody.class) {
            @Override
            protected void ok(ResultBody b) {
                ToastUtils.showToast(WyMiddle.getString("wy_code_sent"));
            }
        });
    }

    /**
     * 绑定手机; action为"none"(手动打开)时只关闭, 否则继续登录流程(实名或结束登录)
     */
    public void bindPhone(final String phone, String code, final UserInfo userInfo, final String action) {
        if (LoginFlow.empty(phone, code)) return;
        model.bindPhone(phone, code, new LoginFlow.Answer<ResultBody>(ResultBody.class) {
            @Override
            protected void ok(ResultBody b) {
                // Saving comes before the branch so the number is stored whether the dialog closes
                // or the flow goes on.
                model.savePhone(phone);
                SdkConfig.mobile = phone;
                ToastUtils.showToast(WyMiddle.getString("wy_bind_ok"));
                if ("none".equals(action)) {
                    LoginViewDialogFrame.getInstance().onRemove();
                } else {
                    // Set before afterPhone so the real-name screen or the finished login receives
                    // the new number.
                    userInfo.setPhone(phone);
                    LoginFlow.afterPhone(userInfo);
                }
            }
        });
    }
}
