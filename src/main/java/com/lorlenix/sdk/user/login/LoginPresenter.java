/*
 * Presenter contract that switches the login dialog between screens and starts or checks login.
 */
package com.lorlenix.sdk.user.login;

/**
 * 登录对话框的界面切换
 */
public interface LoginPresenter {
    void openChangePwd();

    void openRealName();

    void openSwitchOrFirst();

    void openAskBindPhone();

    void openBindPhone();

    void checkToken();

    void start();
}
