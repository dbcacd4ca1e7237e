/*
 * Reads the phone and code fields and forwards them, with the UserInfo and result action from its
 * arguments, to BindPhonePresenter. The presenter is attached through setPresenter, which
 * BindPhonePresenter's constructor calls, so that presenter must be built before the buttons are
 * pressed.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ResUtils;

/**
 * 绑定手机: 手机号 + 验证码
 */
public class BindPhoneFragment extends BaseFragment implements BindPhonePresenter.BindPhoneView {
    private BindPhonePresenter presenter;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_bind_phone", "layout"), container, false);
        final EditText phone = LoginFlow.find(v, "wy_phone_et");
        final EditText code = LoginFlow.find(v, "wy_code_et");
        final UserInfo userInfo = getArguments().getParcelable(WyMiddle.getString("wy_key_account_info"));
        // The action may be absent, giving null; BindPhonePresenter treats anything but "none",
        // null included, as continuing the login.
        final String action = getArguments().getString(WyMiddle.getString("wy_login_result_action"));
        LoginFlow.find(v, "wy_send_code_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed phone is sent; an empty value is stopped by the presenter with
                // a toast.
                presenter.sendCode(LoginFlow.text(phone));
            }
        });
        LoginFlow.find(v, "wy_bind_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.bindPhone(LoginFlow.text(phone), LoginFlow.text(code), userInfo, action);
            }
        });
        return v;
    }

    /** 从提醒界面进入时返回提醒界面, 否则关闭 */
    @Override
    public void goBack() {
        // Any back stack entry counts; with an empty stack there is nothing to pop, so the whole
        // dialog is removed.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            super.goBack();
        } else {
            LoginViewDialogFrame.getInstance().onRemove();
        }
    }
}
