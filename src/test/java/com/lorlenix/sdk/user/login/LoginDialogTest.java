/*
 * Robolectric tests of the login dialog, plus static helpers the other test classes use to open,
 * drive and close it. LoginViewDialogFrame is one shared instance, so each test closes it before
 * and after running. Each test starts from an initialised game with SdkConfig.loginActions
 * emptied. Tests type into fields and tap buttons by resource id, then check the listener, the
 * requests the stub server got, toasts, and the user saved in the local database.
 */
package com.lorlenix.sdk.user.login;

import static com.lorlenix.sdk.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.*;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.db.*;
import com.lorlenix.sdk.utils.SpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    Activity game;
    Recorder<WyUserInfo> loginListener = new Recorder<>();

    /**
     * Removes the dialog if one is shown and ignores any exception from removing it, so it can be
     * called at any time.
     */
    public static void closeDialog() {
        try {
            LoginViewDialogFrame.getInstance().onRemove();
        } catch (Exception e) {
        }
    }

    /**
     * The tests read null here as the dialog being closed.
     */
    public static View dialogView() {
        return LoginViewDialogFrame.getInstance().getView();
    }

    public static void waitForView(String id) throws Exception {
        waitFor(() -> dialogView() != null && find(dialogView(), id) != null);
    }

    /**
     * Closes any open dialog, then shows the screen for openType and idles so it can lay out. The
     * tests pass "0" to "5", and "9" as an unknown type; the third argument is false in every
     * call.
     */
    public static void openDialog(Activity activity, String openType) throws Exception {
        closeDialog();
        LoginViewDialogFrame.getInstance().show(activity, openType, false);
        idle();
    }

    /**
     * Waits for the login button, fills in the account and password, then taps login.
     */
    public static void logIn(String account, String password) throws Exception {
        waitForView("wy_login_btn");
        type(dialogView(), "wy_account_et", account);
        type(dialogView(), "wy_password_et", password);
        click(dialogView(), "wy_login_btn");
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the most recent body posted to sdk/login; throws if there is none.
     */
    static String lastLoginRequest() {
        List<String> requests = StubServer.received("sdk/login");
        return requests.get(requests.size() - 1);
    }

    /**
     * Reads the first row of the stored users.
     */
    static UserInfo savedUser() {
        UserCursor users = new UserCursor(UserDao.queryUsers());
        users.moveToFirst();
        return users.getUserInfo();
    }

    /** A new account logged in through the dialog, which now asks to bind a phone. */
    void logInNewAccount() throws Exception {
        WySDK.login(game, loginListener);
        logIn("u1", "p1");
        waitForView("wy_bind_now_btn");
    }

    @Before
    public void setUp() throws Exception {
        closeDialog();
        game = initialisedGame();
        SdkConfig.loginActions = "";
    }

    @After
    public void tearDown() {
        closeDialog();
    }

    @Test
    public void loginSkipsThePhoneFor24HoursAndChecksTheSavedToken() throws Exception {
        logInNewAccount();
        ((CheckBox) find(dialogView(), "wy_no_remind_cb")).setChecked(true);
        // With no-remind checked, it takes two taps on later before the login finishes and the
        // listener gets the user.
        click(dialogView(), "wy_later_btn");
        click(dialogView(), "wy_later_btn");
        assertTrue(loginListener.calls.get(0).startsWith("ok"));
        assertNull(dialogView());
        // The next login sends the saved token and must reach the screen with the submit button,
        // not the bind-phone screen, because the phone prompt is skipped.
        WySDK.login(game, loginListener);
        waitForView("wy_submit_btn");
        assertTrue(lastLoginRequest(), lastLoginRequest().contains("\"token\":\"" + loginListener.value.getToken() + "\""));
        click(dialogView(), "wy_later_btn");
        assertTrue(loginListener.calls.get(1).startsWith("ok"));
        // Moving the no-remind time back 90000000 ms, that is 25 hours, puts it past the 24-hour
        // skip, so the bind-phone screen must come back.
        SpUtils.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis() - 90000000L);
        WySDK.login(game, loginListener);
        waitForView("wy_bind_now_btn");
    }

    @Test
    public void loginRefusesEmptyFieldsAndUnknownOpenTypes() throws Exception {
        WySDK.login(game, loginListener);
        logIn("", "");
        // Empty fields are refused locally with a toast asking to fill everything in, and no
        // request is sent.
        waitForToast("请填写完整");
        assertTrue(StubServer.received("sdk/login").isEmpty());
        // The unknown open type "9" must fail the login listener with the login parameter error.
        openDialog(game, "9");
        assertEquals("[fail:登录参数异常]", loginListener.calls.toString());
    }

    @Test
    public void forcedPhoneCannotBeSkipped() throws Exception {
        // When the server forces a phone, the later button is hidden so the bind cannot be
        // skipped.
        StubServer.forceMobile = true;
        logInNewAccount();
        assertEquals(View.GONE, find(dialogView(), "wy_later_btn").getVisibility());
    }

    @Test
    public void switchAccountEntersWithTheSavedAccountOrOpensFirstLogin() throws Exception {
        logInNewAccount();
        // Type "1" shows the saved account u1. Other account leads to the login form, while enter
        // logs in with the saved account and reaches the bind-phone prompt again.
        openDialog(game, "1");
        assertEquals("u1", ((TextView) find(dialogView(), "wy_account_tv")).getText().toString());
        click(dialogView(), "wy_other_account_btn");
        waitForView("wy_login_btn");
        openDialog(game, "1");
        click(dialogView(), "wy_enter_btn");
        waitForView("wy_bind_now_btn");
    }

    @Test
    public void changePasswordSavesTheNewPassword() throws Exception {
        logInNewAccount();
        openDialog(game, "2");
        // Changing p1 to p3 must end with p3 stored for the saved user and the dialog closed.
        type(dialogView(), "wy_old_password_et", "p1");
        type(dialogView(), "wy_new_password_et", "p3");
        click(dialogView(), "wy_confirm_btn");
        waitFor(() -> "p3".equals(savedUser().getPwd()));
        assertNull(dialogView());
    }

    @Test
    public void bindPhoneRefusesAWrongCodeAndTheBoundPhoneOutlastsATokenLogin() throws Exception {
        logInNewAccount();
        openDialog(game, "3");
        // A wrong code is refused by sdk/phone and its error is shown as a toast, after exactly
        // one code request. The stub server's code for 138 then binds the phone to the saved user
        // and closes the dialog.
        type(dialogView(), "wy_phone_et", "138");
        click(dialogView(), "wy_send_code_btn");
        type(dialogView(), "wy_code_et", "x");
        click(dialogView(), "wy_bind_btn");
        waitForRefusalShown("sdk/phone");
        assertEquals(1, StubServer.received("sdk/code").size());
        type(dialogView(), "wy_code_et", StubServer.code("138"));
        click(dialogView(), "wy_bind_btn");
        waitFor(() -> "138".equals(savedUser().getPhone()));
        assertNull(dialogView());
        // A token login afterwards must not overwrite the stored phone.
        WySDK.login(game, loginListener);
        waitForView("wy_submit_btn");
        assertEquals("138", savedUser().getPhone());
    }

    @Test
    public void realNameRefusalOrAnsweredAgeReachesTheListener() throws Exception {
        logInNewAccount();
        closeDialog();
        Recorder<RealNameInfo> realName = new Recorder<>();
        WySDK.realName(realName);
        waitForView("wy_submit_btn");
        // The ID number "1" must fail the listener. A full 18-digit number must answer with the
        // age the server sent, and the dialog must close.
        type(dialogView(), "wy_name_et", "张三");
        type(dialogView(), "wy_id_number_et", "1");
        click(dialogView(), "wy_submit_btn");
        waitFor(() -> !realName.calls.isEmpty());
        assertTrue(realName.calls.get(0).startsWith("fail"));
        type(dialogView(), "wy_id_number_et", "110101199001011234");
        click(dialogView(), "wy_submit_btn");
        waitFor(() -> realName.value != null);
        assertEquals(StubServer.answered("sdk/realname").getInt("age"), realName.value.getAge());
        assertNull(dialogView());
    }
}
