package com.lorlenix.sdk.user.login.first;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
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
        private final Class<B> c;

        public Answer(Class<B> c) {
            this.c = c;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody value) {
            super.onNext(value);
            B b = getBody(c);
            if (b != null && "ok".equals(b.getStatus())) {
                ok(b);
            } else {
                fail(b == null ? str("wy_login_fail") : b.getErrmsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            fail(str("wy_net_error"));
        }

        protected abstract void ok(B b);

        protected void fail(String msg) {
            ToastUtils.showToast(msg);
        }
    }

    /** post path, 参数为键值对 */
    public static void post(String path, Observer<ResponseBody> o, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        HttpClient.getInstance().post(path, RequestBuilder.getInstance().build(map), o);
    }

    /**
     * 登录成功: 本地用户写入SdkConfig, 再交给LoginPresenterImpl保存用户并按登录动作跳转
     */
    public static void done(UserInfo u, ResultLoginBody res) {
        if (u.getPhone() == null) u.setPhone("");
        ResUtils.updateLoginInfo(null, u);
        new LoginPresenterImpl(LoginViewDialogFrame.getInstance(), new LoginModelImpl()).handleLoginResult(u, res);
    }

    /** 对话框是否以登录形式("0"登录, "1"切换账号)打开 */
    public static boolean inLogin() {
        String t = LoginViewDialogFrame.getInstance().getTag();
        return "0".equals(t) || "1".equals(t);
    }

    /** 登录流程中则登录成功, 否则只关闭对话框 */
    public static void finish(UserInfo u) {
        if (inLogin()) {
            LoginViewDialogFrame.getInstance().closeLogin(true, u, "");
        } else {
            LoginViewDialogFrame.getInstance().onRemove();
        }
    }

    /** 手机步骤之后: 登录流程中还要实名则打开实名, 否则同finish */
    public static void afterPhone(UserInfo u) {
        if (inLogin() && SdkConfig.loginActions.contains("real_name")) {
            LoginViewDialogFrame.getInstance().showRealName(u);
        } else {
            finish(u);
        }
    }

    public static String str(String name) {
        return ResUtils.getString(ResUtils.getResId(name, "string"));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, String id) {
        return (T) v.findViewById(ResUtils.getId(id, "id"));
    }

    public static String text(EditText e) {
        return e.getText().toString().trim();
    }

    /** 有空值时提示并返回true */
    public static boolean empty(String... s) {
        for (String x : s) {
            if (TextUtils.isEmpty(x)) {
                ToastUtils.showToast(str("wy_empty_input"));
                return true;
            }
        }
        return false;
    }
}
