/*
 * Shared by the login dialog screens: Answer maps each reply to ok or fail, post builds a request
 * from key/value pairs, and done, finish and afterPhone choose the next screen. That choice
 * depends on the dialog tag read by inLogin and on SdkConfig.loginActions, so the same screen can
 * end a login or just close the dialog.
 */
package com.lorlenix.sdk.user.login.first;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.user.login.LoginModelImpl;
import com.lorlenix.sdk.user.login.LoginPresenterImpl;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.RequestBuilder;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录各界面共用: 请求、应答处理、登录后的动作跳转
 */
public class LoginFlow {

    /** 应答: status为ok时调用ok, 否则提示errmsg */
    public abstract static class Answer<B extends ResultBody> extends WyObserver<ResponseBody> {
        private final Class<B> bodyClass;

        public Answer(Class<B> bodyClass) {
            this.bodyClass = bodyClass;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody value) {
            super.onNext(value);
            B body = getBody(bodyClass);
            // A null body or any status other than exactly "ok" goes to fail; a null body has no
            // errmsg, so the generic login-fail text is shown instead.
            if (body != null && "ok".equals(body.getStatus())) {
                ok(body);
            } else {
                fail(body == null ? WyMiddle.getString("wy_login_fail") : body.getErrmsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            // Stream errors never reach ok; subclasses that override fail, such as the one in
            // RealNameFragment's submit, receive this network-error text too.
            super.onError(e);
            fail(WyMiddle.getString("wy_net_error"));
        }

        protected abstract void ok(B body);

        protected void fail(String msg) {
            ToastUtils.showToast(msg);
        }
    }

    /** post path, 参数为键值对 */
    public static void post(String path, Observer<ResponseBody> observer, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // keyValues alternate key and value; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value, e.g. ("mobile",
        // p, "code", c) gives {mobile=p, code=c}.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        HttpClient.getInstance().post(path, RequestBuilder.getInstance().build(map), observer);
    }

    /**
     * 登录成功: 本地用户写入SdkConfig, 再交给LoginPresenterImpl保存用户并按登录动作跳转
     */
    public static void done(UserInfo userInfo, ResultLoginBody res) {
        // A null phone becomes "" before the user is stored and handed on.
        if (userInfo.getPhone() == null) {
            userInfo.setPhone("");
        }
        ResUtils.updateLoginInfo(null, userInfo);
        new LoginPresenterImpl(LoginViewDialogFrame.getInstance(), new LoginModelImpl()).handleLoginResult(userInfo, res);
    }

    /** 对话框是否以登录形式("0"登录, "1"切换账号)打开 */
    public static boolean inLogin() {
        String tag = LoginViewDialogFrame.getInstance().getTag();
        // A null tag gives false, so a dialog opened with any tag other than "0" or "1" counts as
        // not logging in.
        return "0".equals(tag) || "1".equals(tag);
    }

    /** 登录流程中则登录成功, 否则只关闭对话框 */
    public static void finish(UserInfo userInfo) {
        if (inLogin()) {
            LoginViewDialogFrame.getInstance().closeLogin(true, userInfo, "");
        } else {
            LoginViewDialogFrame.getInstance().onRemove();
        }
    }

    /** 手机步骤之后: 登录流程中还要实名则打开实名, 否则同finish */
    public static void afterPhone(UserInfo userInfo) {
        if (inLogin() && SdkConfig.loginActions.contains("real_name")) {
            LoginViewDialogFrame.getInstance().showRealName(userInfo);
        } else {
            finish(userInfo);
        }
    }

    /**
     * Looks the view up by resource name; the result is cast to whatever type the caller assigns,
     * so a mismatch throws ClassCastException there.
     */
    public static <T extends View> T find(View view, String id) {
        return view.findViewById(ResUtils.getId(id, "id"));
    }

    public static String text(EditText editText) {
        // Trimming turns whitespace-only input into "", which empty then rejects.
        return editText.getText().toString().trim();
    }

    /** 有空值时提示并返回true */
    public static boolean empty(String... values) {
        // Stops at the first null or empty value so only one toast is shown; with no arguments it
        // returns false.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showToast(WyMiddle.getString("wy_empty_input"));
                return true;
            }
        }
        return false;
    }
}
