package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.sdk.user.login.LoginModelImpl;

/**
 * 已保存账号的token登录(同LoginModelImpl.requestLogin)
 */
public class SwitchLoginAccountModel extends LoginModelImpl {
}
