/*
 * Hosts the login flow as one dialog fragment whose body is a child fragment that gets swapped.
 * show stores the open type and shows the shared instance. onCreate then builds a
 * LoginPresenterImpl, which registers itself through setPresenter, and maps the open type to a
 * presenter action. The presenter answers through the LoginView methods here; each builds a
 * sub-screen, passes the user in its arguments and replaces the container's content. onRemove
 * dismisses the dialog and drops the shared instance, so the next getInstance starts fresh.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModel;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenter;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneModel;
import com.lorlenix.sdk.user.login.phone.bind.BindPhonePresenter;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountModel;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountPresenter;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginView {
    public static boolean loginVisible;
    public static boolean cancelable = true;
    //单例
    private static volatile LoginViewDialogFrame instance;
    //回调
    private LoginPresenter presenter;

    /**
     * Bound to the looper of the thread that builds this fragment; tokenCheckTask runs there.
     */
    private Handler handler = new Handler();
    private Runnable tokenCheckTask = new Runnable() {
        @Override
        public void run() {//检查token是否有效
            presenter.checkToken();
        }
    };
    /**
     * Set by show before the dialog is created and read in onCreate, so a fresh instance that
     * never went through show has none.
     */
    private String openType = "";// 登陆对话框开启形式

    public LoginViewDialogFrame(){
    }
    /**
     * getChildFragmentManager on platform fragments needs API 17. replace puts the new sub-screen
     * in wy_base_fragment and drops the current one.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResUtils.getResId("wy_base_fragment","id"), fragment);
        transaction.commit();
    }

    /**
     * 处理打开的类型
     */
    private void handleOpenType(String type) {//根据不同的值，判断执行什么操作
        // The presenter is kept only through setPresenter, which its constructor calls;
        // hasPresenter checks that this happened.
        LoginModel model = new LoginModelImpl();
        new LoginPresenterImpl(this, model);
        if(!hasPresenter())return;
        // type must be a decimal integer string; other text makes Integer.valueOf throw
        // NumberFormatException. Numbers outside 0 to 5 show a parameter error and remove the
        // login view as a failure.
        switch (Integer.valueOf(type)) {
            case 0://登录
                presenter.start();
                break;
            case 1: //第二次登录,切换账号或者添加新账号
                presenter.openSwitchOrFirst();
                break;
            case 2: // 修改密码
                presenter.openChangePwd();
                break;
            case 3: //手动绑定手机
                presenter.openBindPhone();
                break;
            case 4: //手动实名验证,打开实名
                presenter.openRealName();
                break;
            case 5: //手动提醒绑定手机
                presenter.openAskBindPhone();
                break;
            default:
                ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
                WyMiddle.removeLoginView(false, null, ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
        }
    }

    /**
     *检查 presenter 是否存在
     */
    private boolean hasPresenter() {
        // A missing presenter closes the login as failed, with the reason in the message.
        if (presenter == null) {
            String msg = ResUtils.getString(ResUtils.getResId("wy_parameter_error", "string")) + ",msg :"+ LoginViewDialogFrame.class.getSimpleName()+" mPresenter is null";
            ToastUtils.showMessage(msg);
            closeLogin(false,null,msg);
            return false;
        }
        return true;
    }

    public static LoginViewDialogFrame getInstance(){
        //双重检测机制（DCL）,如果Instance实例没有被创建，执行创建过程，减少synchronized锁竞争和同步时间
        if(instance==null){
            synchronized (LoginViewDialogFrame.class){
                if(instance==null){
                    instance=new LoginViewDialogFrame();
                }
            }
        }//防止他被多线程的时候会导至错误
        return instance;
    }

    //显示 登录对话 框
    public void show(Activity activity, String openType,boolean isCancelable){
       this.openType=openType;
        cancelable = isCancelable;
        if(activity != null){
            // Shows the shared instance with the open type as its fragment tag.
            instance.show(activity.getFragmentManager(), openType);//显示,整个登录对话框
            instance.setCancelable(false);
        }else{
           // Without an Activity nothing is shown and only an error is reported.
           ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
            LogUtils.error("登录参数异常：activity is null.");
        }
    }

    @Override
    public void showRealName(UserInfo userInfo) {
        // 展示实名界面
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        // Sub-screens read the user from their arguments under the key held in
        // wy_key_account_info.
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info","string")), userInfo);
        //arguments
        realNameFragment.setArguments(bundle);
        switchFragment(realNameFragment);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void closeLogin(boolean isSuccess, UserInfo userInfo, String msg) {//登录 ，关闭，获取登录信息，消息
        // Every close goes through WyMiddle.removeLoginView with the success flag, user and
        // message.
        WyMiddle.removeLoginView(isSuccess,userInfo,msg);
    }

    @Override
    public void showBindPhoneAsk(UserInfo userInfo) {//展示提醒绑定手机界面
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info","string")),
                userInfo);
        askBindPhoneFragment.setArguments(bundle);
        switchFragment(askBindPhoneFragment);
    }

    @Override
    public void hideLoading() {
        // 取消加载
    }

    @Override
    public void showSwitchAccount(UserInfo userInfo) {
        SwitchLoginAccountFragment switchLoginAccountFragment = SwitchLoginAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info","string")),userInfo);
        switchLoginAccountFragment.setArguments(bundle);
        // The model and presenter are built just before the switch; this class does not keep the
        // presenter object.
        SwitchLoginAccountModel model = new SwitchLoginAccountModel();
        new SwitchLoginAccountPresenter(switchLoginAccountFragment,model);
        switchFragment(switchLoginAccountFragment);
    }

    @Override
    public void verifyToken() {
        // 验证token是否有效
        if(hasPresenter()){
            // Posting with zero delay runs checkToken on a later pass of the handler's looper
            // instead of inside the current call, which during onCreate is start.
            handler.postDelayed(tokenCheckTask,0);
        }
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();//对象赋值 Fragment
        // Unlike the other screens, the user here comes from SdkConfig fields rather than the
        // database, with empty strings in the remaining fields; the result action "none" is passed
        // alongside.
        UserInfo userInfo = new UserInfo(SdkConfig.userId,SdkConfig.accountName
                ,"",SdkConfig.userToken,"","",System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info","string")),
                userInfo);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_login_result_action","string")),
                "none");
        bindPhoneFragment.setArguments(bundle);
        // mvp
        BindPhoneModel model = new BindPhoneModel();
        new BindPhonePresenter(bindPhoneFragment, model);
        switchFragment(bindPhoneFragment);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate, before the dialog is built, so the frameless transparent theme
        // applies.
        setStyle(DialogFragment.STYLE_NO_FRAME,ResUtils.getResId("wy_transparent_theme","style"));
        // An empty openType, as on an instance that never went through show, opens no screen.
        if (!TextUtils.isEmpty(openType)) {
            handleOpenType(openType);
        } else {
            ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
            LogUtils.error("登录参数异常：openType is null.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getResId("wy_dialog_login","layout"),container,false);
    }

    public void onRemove() {
        if (instance != null) {
            // Clearing instance means a later getInstance builds a new fragment, which needs show
            // again to set its open type.
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModel model = new FirstLoginModel();
        new FirstLoginPresenter(firstLoginFragment, model);
        switchFragment(firstLoginFragment);
    }

    @Override
    public void showChangePassword() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
        ChangePwdModel model = new ChangePwdModel();
        new ChangePwdPresenter(changePwdFragment,model);
        switchFragment(changePwdFragment);
    }

    @Override
    public void showMsg(String msg){
        ToastUtils.showMessage(msg);
    }

}
