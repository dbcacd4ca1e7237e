/*
 * Rejects empty input, sends the change through ChangePwdModel and, on success, updates the stored
 * user and SdkConfig.accountPassword before toasting and removing the dialog.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultBody;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ToastUtils;

public class ChangePwdPresenter {

    public interface ChangePwdView extends BaseView<ChangePwdPresenter> {
    }

    private ChangePwdModel model;

    public ChangePwdPresenter(ChangePwdView view, ChangePwdModel model) {
        this.model = model;
        view.setPresenter(this);
    }

    /** 修改密码, 成功后关闭对话框 */
    public void changePwd(String oldPwd, final String newPwd) {
        if (LoginFlow.empty(oldPwd, newPwd)) return;
        model.changePwd(oldPwd, newPwd, new LoginFlow.Answer<ResultBody>(ResultBody.class) {
            @Override
            protected void ok(ResultBody b) {
                // Both copies are updated so SdkConfig and the saved user hold the same new
                // password; on failure neither is touched and the dialog stays open.
                model.savePwd(newPwd);
                SdkConfig.accountPassword = newPwd;
                ToastUtils.showToast(WyMiddle.getString("wy_change_pwd_ok"));
                LoginViewDialogFrame.getInstance().onRemove();
            }
        });
    }
}
