/*
 * Posts the old and new password to "sdk/password" and rewrites the stored user with the new
 * password.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.user.login.LoginModelImpl;
import com.lorlenix.sdk.user.login.first.LoginFlow;

public class ChangePwdModel extends LoginModelImpl {

    public void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> observer) {
        LoginFlow.post("sdk/password", observer, "oldPassword", oldPwd, "newPassword", newPwd);
    }

    /** 更新保存的(最近登录的)用户密码 */
    public void savePwd(String newPwd) {
        UserInfo u = loadUser();
        if (u != null) {
            // Builds a fresh UserInfo copying the other fields; the last argument, filled with
            // System.currentTimeMillis() at first login, is 0 here. Nothing is written when no
            // user is stored.
            saveUser(new UserInfo(u.getUid(), u.getAccount(), newPwd, u.getToken(), u.getLoginType(), u.getPhone(), 0));
        }
    }
}
