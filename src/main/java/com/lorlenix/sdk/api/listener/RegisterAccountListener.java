/*
 * Receives the new account's uid and token when a first login creates it.
 */
package com.lorlenix.sdk.api.listener;

import com.lorlenix.sdk.api.info.WyUserInfo;

/** 首次登录注册新账号时回调 */
public interface RegisterAccountListener {
    void onRegister(WyUserInfo userInfo);
}
