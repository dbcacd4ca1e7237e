/*
 * Builds the bind-phone reminder from the UserInfo in its arguments. "Later" moves on through
 * LoginFlow.afterPhone, the checkbox records the no-remind choice with a timestamp, and "bind now"
 * swaps in BindPhoneFragment on the back stack together with a result action. When loginActions
 * contains "mobile_must", later and no-remind are hidden so binding is the only way on.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.first.LoginFlow;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.SpUtils;

/**
 * 提醒绑定手机: 立即绑定 / 以后再说(强制绑定时没有) / 24小时内不再提醒
 */
public class AskBindPhoneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getResId("wy_fragment_ask_bind_phone", "layout"), container, false);
        final UserInfo userInfo = getArguments().getParcelable(WyMiddle.getString("wy_key_account_info"));
        View later = LoginFlow.find(v, "wy_later_btn");
        CheckBox noRemind = LoginFlow.find(v, "wy_no_remind_cb");
        if (SdkConfig.loginActions.contains("mobile_must")) {
            later.setVisibility(View.GONE);
            noRemind.setVisibility(View.GONE);
        }
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginFlow.afterPhone(userInfo);
            }
        });
        noRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Every toggle, checked or unchecked, rewrites both the flag and the time, so
                // unchecking also resets the timestamp.
                SpUtils.getInstance().putBoolean(WyMiddle.getString("wy_key_no_remind_again"), checked);
                SpUtils.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis());
            }
        });
        LoginFlow.find(v, "wy_bind_now_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneFragment f = BindPhoneFragment.newInstance();
                // Copies the arguments so the account info carries over without changing this
                // fragment's own Bundle.
                Bundle bundle = new Bundle(getArguments());
                // 登录流程中绑定后继续, 手动打开时绑定后关闭
                bundle.putString(WyMiddle.getString("wy_login_result_action"), LoginFlow.inLogin() ? "login" : "none");
                f.setArguments(bundle);
                // The presenter's constructor calls setPresenter on f, so f is wired before it is
                // shown.
                new BindPhonePresenter(f, new BindPhoneModel());
                // Adding to the back stack is what lets BindPhoneFragment.goBack return here
                // instead of closing the dialog.
                getFragmentManager().beginTransaction().replace(ResUtils.getResId("wy_base_fragment", "id"), f)
                        .addToBackStack(null).commit();
            }
        });
        return v;
    }
}
