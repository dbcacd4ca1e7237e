/*
 * Fragment for a first login: it inflates the account-and-password layout and passes both entries
 * to its presenter when the login button is tapped.
 */
package com.lorlenix.sdk.user.login.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.ResUtils;

/**
 * 首次登录: 账号 + 密码
 */
public class FirstLoginFragment extends BaseFragment implements FirstLoginPresenter.FirstLoginView {
    /**
     * Injected by setPresenter; it must be set before the first tap, since the click handler calls
     * it directly.
     */
    private FirstLoginPresenter presenter;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_first_login", "layout"), container, false);
        final EditText account = LoginFlow.find(v, "wy_account_et");
        final EditText pwd = LoginFlow.find(v, "wy_password_et");
        LoginFlow.find(v, "wy_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read at tap time, so the latest typed text is sent, not what was
                // there when the view was built.
                presenter.login(LoginFlow.text(account), LoginFlow.text(pwd));
            }
        });
        return v;
    }
}
