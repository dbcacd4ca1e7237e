package com.prilelor.xianxian;

import static com.lorlenix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.openapi.JyslSDK;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginSDKTest {
    static final ProxyPluginSDK P = ProxyPluginSDK.getInstance();
    static final String PHONE = Manifest.permission.READ_PHONE_STATE, STORE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    ActivityController<Game> c;
    Game g;

    public static class Game extends Activity {
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            JyslSDK.getInstance().setActivity(this);
            JyslSDK.getInstance().setResultCallback((code, d) -> codes.add(code));
            P.onCreate(b);
            P.initsdk();
        }

        @Override
        protected void onResume() {
            super.onResume();
            P.onResume();
        }

        @Override
        protected void onStop() {
            super.onStop();
            P.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int r, String[] p, int[] res) {
            P.onRequestPermissionsResult(r, p, res);
        }

        @Override
        public void onBackPressed() {
            if (!P.onBackPressed()) super.onBackPressed();
        }
    }

    void start(boolean fresh) throws Exception {
        StubServer.start();
        StubServer.reset();
        Field f = LoginViewDialogFrame.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        PrileLorConfig.getInstance().setIsInit(false);
        PrileLorConfig.getInstance().setIsLogin(false);
        PrileLorConfig.sUid = PrileLorConfig.sToken = PrileLorConfig.sUserName = null;
        SdkConfig.isLogin = false;
        SdkConfig.userId = SdkConfig.userToken = null;
        WySDK.isForeground = true;
        Application app = RuntimeEnvironment.getApplication();
        if (!fresh) {
            shadowOf(app).grantPermissions(PHONE, STORE);
            app.getSharedPreferences("xxData", 0).edit().putString("isPrivacy", "1").commit();
        }
        c = Robolectric.buildActivity(Game.class).setup();
        g = c.get();
        if (fresh) return;
        grant(PHONE);
        code(1);
    }

    void code(int n) throws Exception {
        waitFor(() -> g.codes.contains(n));
    }

    void grant(String perm) throws Exception {
        idle();
        ShadowActivity.PermissionsRequest r = shadowOf(g).getLastRequestedPermission();
        assertEquals(perm, r.requestedPermissions[0]);
        shadowOf(g.getApplication()).grantPermissions(perm);
        g.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
    }

    View login() {
        return LoginViewDialogFrame.getInstance().getView();
    }

    void typeLogin(String pwd) throws Exception {
        P.login();
        idle();
        type(login(), "wy_account_et", "p1");
        type(login(), "wy_password_et", pwd);
        click(login(), "wy_login_btn");
    }

    void loggedIn() throws Exception {
        typeLogin("secret1");
        later();
    }

    void later() throws Exception {
        for (int i = 0; i < 3 && !g.codes.contains(3); i++) {
            waitFor(() -> g.codes.contains(3) || login() != null && find(login(), "wy_later_btn") != null);
            if (!g.codes.contains(3)) click(login(), "wy_later_btn");
        }
        code(3);
    }

    String marquee() {
        ViewGroup v = g.findViewById(android.R.id.content);
        return v.getChildCount() == 0 ? "" : ((TextView) v.getChildAt(0)).getText().toString();
    }

    String order() throws Exception {
        DcPayParam p = new DcPayParam();
        p.setServerId("1");
        p.setProductId("gems60");
        p.setProductName("Gems");
        p.setApplePrdId("p60");
        p.setRoleId("r1");
        p.setPrice(6);
        while (shadowOf(g).getNextStartedActivity() != null) ;
        P.localpay(p);
        waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getData().getQueryParameter("orderId");
    }

    DcRoleParam role(String id, int level, long power) {
        DcRoleParam r = new DcRoleParam();
        r.setServerId("s" + id);
        r.setServerName("S");
        r.setRoleId(id);
        r.setRoleName("n" + id);
        r.setRoleLevel(level);
        r.setRolePower(power);
        return r;
    }

    // job 1: privacy agree -> permissions phone then storage -> code 1; agreement kept; server down -> code 2
    @Test
    public void init() throws Exception {
        start(true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.getWindow().getDecorView(), "wy_dialog_confirm_btn");
        grant(PHONE);
        grant(STORE);
        code(1);
        assertTrue(PrileLorConfig.getInstance().isInit());
        SpUtils.getInstance().putBoolean("wy_privacy_agreed", false);
        StubServer.stop();
        try {
            P.initsdk();
            grant(PHONE);
            code(2);
            assertSame(privacy, ShadowDialog.getLatestDialog());
            assertFalse(PrileLorConfig.getInstance().isInit());
        } finally {
            StubServer.start();
        }
    }

    // job 2: login dialog -> later -> authlogin -> code 3 and host login state; wrong password -> toast only
    @Test
    public void login3() throws Exception {
        start(false);
        loggedIn();
        assertTrue(PrileLorConfig.getInstance().isLogin());
        assertEquals(SdkConfig.userId, PrileLorConfig.sUid);
        assertEquals(SdkConfig.userToken, PrileLorConfig.sToken);
        assertEquals("p1", PrileLorConfig.sUserName);
        P.logout();
        g.codes.clear();
        try (SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(g.getDatabasePath("wy_sdk.db"), null)) {
            d.execSQL("DELETE FROM users");
        }
        typeLogin("bad");
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertFalse(g.codes.contains(3));
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }

    // job 3: localpay -> pay page -> back in game: unpaid -> code 11; paid -> code 9 and purchase report
    @Test
    public void pay() throws Exception {
        start(false);
        loggedIn();
        order();
        c.pause().resume();
        code(11);
        assertTrue(StubServer.received("sdk/order/create").toString().contains("Gemsp60"));
        StubServer.markPaid(order());
        c.pause().resume();
        code(9);
        waitFor(() -> StubServer.received("sdk/report").toString().contains("\"type\":\"payment\""));
    }

    // job 4: enterGame / createRole / roleUpLevel -> role reports enter / create / commit (power in extend)
    @Test
    public void roles() throws Exception {
        start(false);
        PrileLorConfig.onEnterRoleInfo = role("r1", 10, 0);
        PrileLorConfig.onCreateRoleInfo = role("r2", 1, 0);
        PrileLorConfig.onLevelUpRoleInfo = role("r3", 11, 999);
        P.enterGame();
        P.createRole();
        P.roleUpLevel();
        waitFor(() -> StubServer.received("sdk/role").size() == 3);
        Map<String, JSONObject> m = new HashMap<>();
        for (String s : StubServer.received("sdk/role")) {
            JSONObject o = new JSONObject(s);
            m.put(o.getString("type"), o);
        }
        assertEquals("r1|sr1|nr1|10", row(m.get("enter")));
        assertEquals("r2|sr2|nr2|1", row(m.get("create")));
        assertEquals("r3|sr3|nr3|11", row(m.get("commit")));
        assertEquals(999, m.get("commit").getJSONObject("extend").getLong("power"));
    }

    String row(JSONObject o) {
        return o.optString("roleId") + "|" + o.optString("serverId") + "|" + o.optString("roleName") + "|" + o.optString("roleLevel");
    }

    // job 5: logout -> code 7; channel switch account -> code 7 and the switch-account screen
    @Test
    public void logoutSwitch() throws Exception {
        start(false);
        loggedIn();
        g.codes.clear();
        P.logout();
        assertEquals(Arrays.asList(7), g.codes);
        assertFalse(PrileLorConfig.getInstance().isLogin());
        P.login();
        later();
        g.codes.clear();
        WySDK.switchAccount();
        idle();
        assertEquals(Arrays.asList(7), g.codes);
        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertEquals("1", LoginViewDialogFrame.getInstance().getTag());
        assertNotNull(find(login(), "wy_enter_btn"));
    }

    // job 6: background -> timestamp, marquee off, topics off; foreground -> timestamp, topics on; back -> exit dialog
    @Test
    public void lifecycleExit() throws Exception {
        start(false);
        shadowOf((ActivityManager) g.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        c.pause().stop();
        assertNotEquals("", SpUtils.getInstance().getString("wy_background_time"));
        c.restart().resume();
        assertNotEquals("", SpUtils.getInstance().getString("wy_foreground_time"));
        waitFor(() -> {
            StubServer.publish("wy/app/1001", "a");
            return marquee().equals("a");
        });
        c.pause().stop();
        assertEquals("", marquee());
        for (int i = 0; i < 5; i++) idle();
        StubServer.publish("wy/app/1001", "b");
        for (int i = 0; i < 5; i++) idle();
        assertNotEquals("b", marquee());
        c.restart().resume();
        g.onBackPressed();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_cancel_btn");
        assertFalse(g.isFinishing());
        g.onBackPressed();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        assertTrue(g.isFinishing());
    }
}
