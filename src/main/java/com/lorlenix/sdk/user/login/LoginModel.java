/*
 * Data-access contract for login: save and load local users, test whether the table is empty, and
 * send a login request whose raw response goes to the observer.
 */
package com.lorlenix.sdk.user.login;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;

/**
 * 登录数据: 本地用户表与登录请求
 */
public interface LoginModel {
    void saveUser(UserInfo userInfo);

    void requestLogin(String token, String pwd, String loginType, Observer<ResponseBody> observer);

    boolean isUserTableEmpty();

    /** 最近登录的用户, 没有时为null */
    UserInfo loadUser();
}
