/*
 * Shows the saved account from its arguments and offers two paths: entering with it through
 * SwitchLoginAccountPresenter.enter, or switching the dialog to the first-login screen. The
 * presenter arrives through setPresenter, called from SwitchLoginAccountPresenter's constructor,
 * so it must exist before the enter button is pressed.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ResUtils;

/**
 * 已保存账号: 进入游戏或登录其他账号
 */
public class SwitchLoginAccountFragment extends BaseFragment implements SwitchLoginAccountPresenter.SwitchLoginAccountView {
    private SwitchLoginAccountPresenter presenter;

    public static SwitchLoginAccountFragment newInstance() {
        return new SwitchLoginAccountFragment();
    }

    @Override
    public void setPresenter(SwitchLoginAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_switch_account", "layout"), container, false);
        // Arguments and the UserInfo in them are required; either one missing makes the next line
        // throw NullPointerException.
        final UserInfo userInfo = getArguments().getParcelable(WyMiddle.getString("wy_key_account_info"));
        ((TextView) LoginFlow.find(v, "wy_account_tv")).setText(userInfo.getAccount());
        LoginFlow.find(v, "wy_enter_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same UserInfo object is passed on, and the presenter updates it in place on
                // success.
                presenter.enter(userInfo);
            }
        });
        LoginFlow.find(v, "wy_other_account_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginViewDialogFrame.getInstance().showFirstLogin();
            }
        });
        return v;
    }
}
