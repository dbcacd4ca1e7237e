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
import com.lorlenix.sdk.api.info.WyUserInfo;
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

import java.lang.reflect.Field;
import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginSDKTest {
    /**
     * One plug-in instance is held for the whole class, so start resets the static host and SDK
     * state around it instead of replacing it.
     */
    static final ProxyPluginSDK PLUGIN = ProxyPluginSDK.getInstance();
    static final String PHONE = Manifest.permission.READ_PHONE_STATE, STORE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    ActivityController<Game> controller;
    Game game;

    public static class Game extends Activity {
        /**
         * Every code the host result callback delivers, in arrival order; tests wait on it,
         * compare against it, or clear it before checking a later step.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            JyslSDK.getInstance().setActivity(this);
            // Registered before initsdk so that the init answer (code 1 or 2) lands in codes.
            JyslSDK.getInstance().setResultCallback((code, data) -> codes.add(code));
            PLUGIN.onCreate(state);
            PLUGIN.initsdk();
        }

        @Override
        protected void onResume() {
            super.onResume();
            PLUGIN.onResume();
        }

        @Override
        protected void onStop() {
            super.onStop();
            PLUGIN.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
            // Passes results straight to the plug-in without calling super; grantRequested reaches
            // the plug-in through this path.
            PLUGIN.onRequestPermissionsResult(request, permissions, results);
        }

        @Override
        public void onBackPressed() {
            // The plug-in gets the first say, and the activity closes itself only when the plug-in
            // returns false; backPressExitsOnlyWhenConfirmed checks this through the exit dialog.
            if (!PLUGIN.onBackPressed()) super.onBackPressed();
        }
    }

    /** A fresh host and game; unless firstRun, privacy agreed, permissions granted and init answered code 1. */
    void start(boolean firstRun) throws Exception {
        StubServer.start();
        // Reset clears what earlier tests left on the server.
        StubServer.reset();
        // Clears the login dialog's static singleton through reflection, so getInstance cannot
        // hand back a dialog built for an earlier test's activity.
        Field dialog = LoginViewDialogFrame.class.getDeclaredField("instance");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // Host and SDK login state are static and outlive each activity, so they are cleared by
        // hand; isForeground is set to true so that each test begins as a foreground app.
        PrileLorConfig.getInstance().setIsInit(false);
        PrileLorConfig.getInstance().setIsLogin(false);
        PrileLorConfig.sUid = PrileLorConfig.sToken = PrileLorConfig.sUserName = null;
        SdkConfig.isLogin = false;
        SdkConfig.userId = SdkConfig.userToken = null;
        WySDK.isForeground = true;
        Application app = RuntimeEnvironment.getApplication();
        // A repeat run skips the privacy dialog by writing isPrivacy "1" to xxData and grants both
        // permissions up front; a first run leaves both for the test to answer.
        if (!firstRun) {
            shadowOf(app).grantPermissions(PHONE, STORE);
            app.getSharedPreferences("xxData", 0).edit().putString("isPrivacy", "1").commit();
        }
        // setup() runs create, start and resume, so initsdk has already been called by the time
        // game is read.
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        if (firstRun) return;
        // Even with permissions already granted, the plug-in is expected to ask for PHONE before
        // it answers code 1.
        grantRequested(PHONE);
        waitForCode(1);
    }

    void waitForCode(int code) throws Exception {
        waitFor(() -> game.codes.contains(code));
    }

    void grantRequested(String permission) throws Exception {
        // Idles first so that a request posted to the main looper has actually been made.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(game.getApplication()).grantPermissions(permission);
        // Only the first requested permission is checked; the result 0 is
        // PackageManager.PERMISSION_GRANTED, delivered through the activity the way the system
        // would deliver it.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
    }

    View dialogView() {
        return LoginViewDialogFrame.getInstance().getView();
    }

    void logInWith(String password) throws Exception {
        PLUGIN.login();
        idle();
        type(dialogView(), "wy_account_et", "p1");
        type(dialogView(), "wy_password_et", password);
        click(dialogView(), "wy_login_btn");
    }

    void logIn() throws Exception {
        logInWith("secret1");
        skipPhoneAndRealName();
    }

    void skipPhoneAndRealName() throws Exception {
        for (int i = 0; i < 3 && !game.codes.contains(3); i++) {
            // Each round ends at code 3 or at a dialog that shows a later button, which is then
            // clicked, so up to three such prompts can be skipped; the null check keeps find off a
            // missing dialog view.
            waitFor(() -> game.codes.contains(3) || dialogView() != null && find(dialogView(), "wy_later_btn") != null);
            if (!game.codes.contains(3)) click(dialogView(), "wy_later_btn");
        }
        waitForCode(3);
    }

    String marquee() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // An empty content view gives ""; otherwise the first child is taken to be the marquee
        // TextView.
        return content.getChildCount() == 0 ? "" : ((TextView) content.getChildAt(0)).getText().toString();
    }

    String payAndGetOrderId() throws Exception {
        DcPayParam param = new DcPayParam();
        param.setServerId("1");
        param.setProductId("gems60");
        param.setProductName("Gems");
        param.setApplePrdId("p60");
        param.setRoleId("r1");
        param.setPrice(6);
        while (shadowOf(game).getNextStartedActivity() != null) ;
        PLUGIN.localpay(param);
        // peek does not consume the intent, so getNextStartedActivity below still returns the pay
        // page.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payPage.getAction());
        // The pay page is an ACTION_VIEW intent whose URI carries the order id as the orderId
        // query parameter.
        return payPage.getData().getQueryParameter("orderId");
    }

    DcRoleParam role(String id, int level, long power) {
        DcRoleParam role = new DcRoleParam();
        // The derived fields keep roles distinct: role("r1", 10, 0) has server id "sr1" and name
        // "nr1".
        role.setServerId("s" + id);
        role.setServerName("S");
        role.setRoleId(id);
        role.setRoleName("n" + id);
        role.setRoleLevel(level);
        role.setRolePower(power);
        return role;
    }

    String roleRow(JSONObject report) {
        // Joins four report fields with |, and optString turns missing ones into ""; the enter
        // report for role("r1", 10, 0) gives "r1|sr1|nr1|10".
        return report.optString("roleId") + "|" + report.optString("serverId") + "|" + report.optString("roleName") + "|" + report.optString("roleLevel");
    }

    @Test
    public void initAsksPrivacyAndPermissionsThenAnswersCode1OrCode2WhenServerIsDown() throws Exception {
        start(true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORE, true);
        // On a first run the latest dialog is the privacy prompt; confirming it leads to the PHONE
        // request and then the STORE request, answered in that order.
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.getWindow().getDecorView(), "wy_dialog_confirm_btn");
        grantRequested(PHONE);
        grantRequested(STORE);
        waitForCode(1);
        assertTrue(PrileLorConfig.getInstance().isInit());
        SpUtils.getInstance().putBoolean("wy_privacy_agreed", false);
        // Stopped so that init cannot reach the backend; the finally block restarts it even when
        // an assertion fails, because later tests need it.
        StubServer.stop();
        try {
            PLUGIN.initsdk();
            grantRequested(PHONE);
            waitForCode(2);
            // The same dialog object means init opened no new privacy prompt after the flag was
            // cleared.
            assertSame(privacy, ShadowDialog.getLatestDialog());
            assertFalse(PrileLorConfig.getInstance().isInit());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void loginAnswersCode3AndSetsTheHostLoginOnlyForTheRightPassword() throws Exception {
        start(false);
        logIn();
        assertTrue(PrileLorConfig.getInstance().isLogin());
        // After code 3 the host fields mirror the SDK's user id and token, and the user name is
        // the account typed in logInWith.
        assertEquals(SdkConfig.userId, PrileLorConfig.sUid);
        assertEquals(SdkConfig.userToken, PrileLorConfig.sToken);
        assertEquals("p1", PrileLorConfig.sUserName);
        PLUGIN.logout();
        game.codes.clear();
        // Empties the users table of wy_sdk.db, so the failing attempt starts with no saved
        // account rows.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(game.getDatabasePath("wy_sdk.db"), null)) {
            db.execSQL("DELETE FROM users");
        }
        logInWith("bad");
        waitForRefusalShown("sdk/login");
        idle();
        assertFalse(game.codes.contains(3));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        // A success pushed straight into the SDK's login listener, with user id 10001 and token
        // "stale", must answer code 4.
        WySDK.sCallBackListenerLoginInfo.onSuccess(new WyUserInfo("10001", "stale"));
        waitForCode(4);
    }

    @Test
    public void payAnswersCode11WhenUnpaidAndCode9WithAPurchaseReportWhenPaid() throws Exception {
        start(false);
        logIn();
        payAndGetOrderId();
        // The host order request must carry the logged-in host uid as user_id.
        assertTrue(StubServer.received("host/order").get(0).contains("user_id=" + PrileLorConfig.sUid));
        // Pausing and then resuming makes the plug-in check the order; because it is unpaid, it
        // answers code 11.
        controller.pause().resume();
        waitForCode(11);
        // "Gemsp60" is the product name "Gems" followed by the Apple product id "p60", both set in
        // payAndGetOrderId.
        assertTrue(StubServer.received("sdk/order/create").toString().contains("Gemsp60"));
        // Only the second order is marked paid, so the next resume answers code 9 and a payment
        // report reaches sdk/report.
        StubServer.markPaid(payAndGetOrderId());
        controller.pause().resume();
        waitForCode(9);
        waitFor(() -> StubServer.received("sdk/report").toString().contains("\"type\":\"payment\""));
    }

    @Test
    public void roleCallsReportEnterCreateAndCommitWithPower() throws Exception {
        start(false);
        // enterGame, createRole and roleUpLevel take no arguments, so the roles are placed in
        // these static host fields first.
        PrileLorConfig.onEnterRoleInfo = role("r1", 10, 0);
        PrileLorConfig.onCreateRoleInfo = role("r2", 1, 0);
        PrileLorConfig.onLevelUpRoleInfo = role("r3", 11, 999);
        PLUGIN.enterGame();
        PLUGIN.createRole();
        PLUGIN.roleUpLevel();
        waitFor(() -> StubServer.received("sdk/role").size() == 3);
        // Reports are keyed by their type field, so arrival order does not matter; the level-up is
        // reported as commit and carries power 999 under extend.
        Map<String, JSONObject> reports = new HashMap<>();
        for (String body : StubServer.received("sdk/role")) {
            JSONObject report = new JSONObject(body);
            reports.put(report.getString("type"), report);
        }
        assertEquals("r1|sr1|nr1|10", roleRow(reports.get("enter")));
        assertEquals("r2|sr2|nr2|1", roleRow(reports.get("create")));
        assertEquals("r3|sr3|nr3|11", roleRow(reports.get("commit")));
        assertEquals(999, reports.get("commit").getJSONObject("extend").getLong("power"));
    }

    @Test
    public void logoutAnswersCode7AndClearsTheHostLogin() throws Exception {
        start(false);
        logIn();
        game.codes.clear();
        PLUGIN.logout();
        // Exactly one code, 7, follows logout; the list was cleared so that login codes do not
        // count.
        assertEquals(Arrays.asList(7), game.codes);
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }

    @Test
    public void channelSwitchAccountAnswersCode7AndOpensTheSwitchScreen() throws Exception {
        start(false);
        logIn();
        game.codes.clear();
        WySDK.switchAccount();
        idle();
        assertEquals(Arrays.asList(7), game.codes);
        assertFalse(PrileLorConfig.getInstance().isLogin());
        // The login dialog is reopened with tag "1" and shows an enter button.
        assertEquals("1", LoginViewDialogFrame.getInstance().getTag());
        assertNotNull(find(dialogView(), "wy_enter_btn"));
    }

    @Test
    public void backgroundSavesItsTimeAndStopsPushMessagesUntilForeground() throws Exception {
        start(false);
        shadowOf((ActivityManager) game.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        controller.pause().stop();
        assertNotEquals("", SpUtils.getInstance().getString("wy_background_time"));
        controller.restart().resume();
        assertNotEquals("", SpUtils.getInstance().getString("wy_foreground_time"));
        // Publishes on every retry rather than once, so the test does not depend on when the
        // plug-in's subscription to wy/app/1001 is ready; 1001 matches PrileLorConfig.JYSL_GAMEID.
        waitFor(() -> {
            StubServer.publish("wy/app/1001", "a");
            return marquee().equals("a");
        });
        controller.pause().stop();
        assertEquals("", marquee());
        // Five idle passes on each side of publishing "b" give delivery time, so the final check
        // shows that the stopped app ignored the message.
        for (int i = 0; i < 5; i++) idle();
        StubServer.publish("wy/app/1001", "b");
        for (int i = 0; i < 5; i++) idle();
        assertNotEquals("b", marquee());
    }

    @Test
    public void backPressExitsOnlyWhenConfirmed() throws Exception {
        start(false);
        game.onBackPressed();
        idle();
        // Cancel in the exit dialog keeps the game running; a second back press followed by
        // confirm finishes it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_cancel_btn");
        assertFalse(game.isFinishing());
        game.onBackPressed();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        assertTrue(game.isFinishing());
    }
}
