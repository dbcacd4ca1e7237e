/*
 * Posts the code request and the bind request through LoginFlow.post, and updates the phone of the
 * stored user with the inherited loadUser and saveUser.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.user.login.LoginModelImpl;
import com.lorlenix.sdk.user.login.first.LoginFlow;

public class BindPhoneModel extends LoginModelImpl {

    public void sendCode(String phone, Observer<ResponseBody> observer) {
        LoginFlow.post("sdk/code", observer, "mobile", phone);
    }

    public void bindPhone(String phone, String code, Observer<ResponseBody> observer) {
        LoginFlow.post("sdk/phone", observer, "mobile", phone, "code", code);
    }

    /** 更新保存的(最近登录的)用户手机号 */
    public void savePhone(String phone) {
        UserInfo u = loadUser();
        // If loadUser gives null, nothing is written.
        if (u != null) {
            u.setPhone(phone);
            saveUser(u);
        }
    }
}
