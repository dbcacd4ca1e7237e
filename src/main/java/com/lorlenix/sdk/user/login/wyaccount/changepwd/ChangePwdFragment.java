/*
 * Reads the old and new password fields and hands the trimmed values to ChangePwdPresenter, which
 * attaches itself through setPresenter from its constructor. Going back closes the dialog
 * outright.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ResUtils;

/**
 * 修改密码: 旧密码 + 新密码
 */
public class ChangePwdFragment extends BaseFragment implements ChangePwdPresenter.ChangePwdView {
    private ChangePwdPresenter presenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        final EditText oldPwd = LoginFlow.find(v, "wy_old_password_et");
        final EditText newPwd = LoginFlow.find(v, "wy_new_password_et");
        LoginFlow.find(v, "wy_confirm_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so leading or trailing spaces never reach the password;
                // empty ones are stopped by the presenter.
                presenter.changePwd(LoginFlow.text(oldPwd), LoginFlow.text(newPwd));
            }
        });
        return v;
    }

    /** 从悬浮球打开, 返回即关闭 */
    @Override
    public void goBack() {
        // Unlike BindPhoneFragment, the back stack is not checked.
        LoginViewDialogFrame.getInstance().onRemove();
    }
}
