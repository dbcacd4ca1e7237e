/*
 * Screen commands that the login presenter issues. LoginViewDialogFrame implements them by
 * swapping child fragments, and it answers verifyToken by calling back the presenter's checkToken.
 */
package com.lorlenix.sdk.user.login;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

/**
 * 描述: 登录输出界面
 */
public interface LoginView extends BaseView<LoginPresenter> {
    void showRealName(UserInfo userInfo);

    void closeLogin(boolean isSuccess, UserInfo userInfo, String msg);

    void showBindPhoneAsk(UserInfo userInfo);

    void hideLoading();

    void showSwitchAccount(UserInfo userInfo);

    void verifyToken();

    void showBindPhone();

    void showFirstLogin();

    void showChangePassword();

    void showMsg(String msg);
}
