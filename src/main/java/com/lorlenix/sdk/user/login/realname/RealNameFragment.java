/*
 * Collects name and ID number, posts them to "sdk/realname", reports the outcome to
 * WySDK.sCallBackListenerRealName and then ends the step through LoginFlow.finish. Skipping counts
 * as a failure for the listener, and the skip button is hidden only while logging in with
 * "real_name_must" set. The UserInfo may be null when the fragment has no arguments.
 */
package com.lorlenix.sdk.user.login.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.RealNameInfo;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * 实名认证: 姓名 + 身份证号; 结果给WySDK.sCallBackListenerRealName
 */
public class RealNameFragment extends BaseFragment {
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_real_name", "layout"), container, false);
        // With no arguments userInfo stays null; success then reports SdkConfig.userId as the uid,
        // and finish receives null.
        userInfo = getArguments() == null ? null : (UserInfo) getArguments().getParcelable(WyMiddle.getString("wy_key_account_info"));
        final EditText name = LoginFlow.find(v, "wy_name_et");
        final EditText idNumber = LoginFlow.find(v, "wy_id_number_et");
        View later = LoginFlow.find(v, "wy_later_btn");
        // 登录流程中强制实名时不能跳过
        if (LoginFlow.inLogin() && SdkConfig.loginActions.contains("real_name_must")) {
            later.setVisibility(View.GONE);
        }
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets onFail with the skipped text before the dialog moves on; the
                // outer fail only notifies the listener.
                fail(WyMiddle.getString("wy_real_name_skipped"));
                LoginFlow.finish(userInfo);
            }
        });
        LoginFlow.find(v, "wy_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(LoginFlow.text(name), LoginFlow.text(idNumber));
            }
        });
        return v;
    }

    private void submit(String name, String idNumber) {
        if (LoginFlow.empty(name, idNumber)) return;
        LoginFlow.post("sdk/realname", new LoginFlow.Answer<ResultRealNameBody>(ResultRealNameBody.class) {
            @Override
            protected void ok(ResultRealNameBody b) {
                ToastUtils.showToast(WyMiddle.getString("wy_real_name_ok"));
                if (WySDK.sCallBackListenerRealName != null) {
                    WySDK.sCallBackListenerRealName.onSuccess(new RealNameInfo(
                            userInfo != null ? userInfo.getUid() : SdkConfig.userId, b.getAge()));
                }
                // Finish runs whether or not a listener is registered.
                LoginFlow.finish(userInfo);
            }

            @Override
            protected void fail(String msg) {
                super.fail(msg);
                // The outer class must be named: a plain fail(msg) here resolves to this override
                // and would call itself forever.
                RealNameFragment.this.fail(msg);
            }
        }, "name", name, "idNumber", idNumber);
    }

    /**
     * Only notifies the listener, never toasts, and does nothing when no listener is registered.
     */
    private void fail(String msg) {
        if (WySDK.sCallBackListenerRealName != null) {
            WySDK.sCallBackListenerRealName.onFail(msg);
        }
    }
}
