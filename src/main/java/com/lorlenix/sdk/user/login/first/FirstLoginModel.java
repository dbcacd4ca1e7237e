/*
 * Sends an account-and-password login through HttpClient.login, filling every other request field
 * with "" or null and passing "account" both in the request and as the login type.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.RequestBuilder;

public class FirstLoginModel {

    /** 账号密码登录, 新账号由服务端注册 */
    public void login(String account, String pwd, Observer<ResponseBody> observer) {
        HttpClient.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(account, "", "", pwd,
                "account", "", "", "", "", "", null), "account", observer);
    }
}
