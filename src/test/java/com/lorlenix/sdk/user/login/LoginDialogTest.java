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

import java.time.*;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    Activity a;
    Rec<WyUserInfo> l = new Rec<>();

    public static void close() {
        try {
            LoginViewDialogFrame.getInstance().onRemove();
        } catch (Exception e) {
        }
    }

    public static View v() {
        return LoginViewDialogFrame.getInstance().getView();
    }

    public static void w(String id) throws Exception {
        waitFor(() -> v() != null && find(v(), id) != null);
    }

    public static void open(Activity a, String t) throws Exception {
        close();
        LoginViewDialogFrame.getInstance().show(a, t, false);
        idle();
    }

    public static void login(String acc, String pwd) throws Exception {
        w("wy_login_btn");
        type(v(), "wy_account_et", acc);
        type(v(), "wy_password_et", pwd);
        click(v(), "wy_login_btn");
    }

    static void toast(String s) throws Exception {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String last() {
        List<String> r = StubServer.received("sdk/login");
        return r.get(r.size() - 1);
    }

    static UserInfo saved() {
        UserCursor c = new UserCursor(UserDao.queryUsers());
        c.moveToFirst();
        return c.getUserInfo();
    }

    @Before
    public void setUp() throws Exception {
        close();
        a = initedGame();
        SdkConfig.loginActions = "";
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void type0() throws Exception {
        // job 7 type 0: new account asks phone; 24 h skip goes to real name; token check sends the saved token; skip expires
        WySDK.login(a, l);
        login("u1", "p1");
        w("wy_bind_now_btn");
        ((CheckBox) find(v(), "wy_no_remind_cb")).setChecked(true);
        click(v(), "wy_later_btn");
        click(v(), "wy_later_btn");
        assertTrue(l.calls.get(0).startsWith("ok"));
        assertNull(v());
        WySDK.login(a, l);
        w("wy_submit_btn");
        assertTrue(last(), last().contains("\"token\":\"" + l.value.getToken() + "\""));
        click(v(), "wy_later_btn");
        assertTrue(l.calls.get(1).startsWith("ok"));
        SpUtils.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis() - 90000000L);
        WySDK.login(a, l);
        w("wy_bind_now_btn");
    }

    @Test
    public void types() throws Exception {
        // job 7 types 1 (enter / other account, wrong password refused), 2, 3 (wrong code refused, right code saved), 5, 9
        WySDK.login(a, l);
        login("u2", "p2");
        w("wy_bind_now_btn");
        open(a, "1");
        assertEquals("u2", ((TextView) find(v(), "wy_account_tv")).getText().toString());
        click(v(), "wy_other_account_btn");
        login("u2", "bad");
        toast("wrong password");
        open(a, "1");
        click(v(), "wy_enter_btn");
        w("wy_bind_now_btn");
        open(a, "2");
        type(v(), "wy_old_password_et", "p2");
        type(v(), "wy_new_password_et", "p3");
        click(v(), "wy_confirm_btn");
        waitFor(() -> "p3".equals(saved().getPwd()));
        assertNull(v());
        open(a, "3");
        type(v(), "wy_phone_et", "138");
        click(v(), "wy_send_code_btn");
        type(v(), "wy_code_et", "x");
        click(v(), "wy_bind_btn");
        toast("wrong code");
        assertEquals(1, StubServer.received("sdk/code").size());
        type(v(), "wy_code_et", StubServer.code("138"));
        click(v(), "wy_bind_btn");
        waitFor(() -> "138".equals(saved().getPhone()));
        assertNull(v());
        open(a, "5");
        click(v(), "wy_bind_now_btn");
        w("wy_bind_btn");
        l.calls.clear();
        open(a, "9");
        assertEquals("[fail:登录参数异常]", l.calls.toString());
    }

    @Test
    public void refusals() throws Exception {
        // job 7: empty fields refused before any request; forced phone hides "later"; type 4 real name
        WySDK.login(a, l);
        login("", "");
        toast("请填写完整");
        assertTrue(StubServer.received("sdk/login").isEmpty());
        StubServer.forceMobile = true;
        login("u3", "p3");
        w("wy_bind_now_btn");
        assertEquals(View.GONE, find(v(), "wy_later_btn").getVisibility());
        close();
        Rec<RealNameInfo> r = new Rec<>();
        WySDK.realName(r);
        w("wy_submit_btn");
        type(v(), "wy_name_et", "张三");
        type(v(), "wy_id_number_et", "11010119900101123");
        click(v(), "wy_submit_btn");
        toast("bad name or id number");
        type(v(), "wy_id_number_et", "110101199001011234");
        click(v(), "wy_submit_btn");
        waitFor(() -> r.value != null);
        assertTrue(r.calls.get(0).startsWith("fail"));
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), r.value.getAge());
        assertNull(v());
    }
}
