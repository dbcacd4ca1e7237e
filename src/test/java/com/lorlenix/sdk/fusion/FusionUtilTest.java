/*
 * Robolectric tests of FusionUtil's reporting to AppLog and to the stub server's sdk/report
 * endpoint, and of its order check against sdk/order/check. Each test first closes any dialog,
 * clears the fusion init flag and empties AppLog's recorded events, then initialises the game. The
 * events seen therefore come from this test's own init and actions.
 */
package com.lorlenix.sdk.fusion;

import static com.lorlenix.sdk.TestSupport.*;
import static com.lorlenix.sdk.user.login.LoginDialogTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.lorlenix.sdk.api.*;
import com.lorlenix.sdk.api.info.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FusionUtilTest {
    Activity game;

    /**
     * Returns the first received sdk/report body that contains text, or null if none does.
     */
    static String report(String text) {
        for (String body : StubServer.received("sdk/report")) if (body.contains(text)) return body;
        return null;
    }

    @Before
    public void setUp() throws Exception {
        closeDialog();
        WyMiddle.isFusionSdkInit = false;
        AppLog.events.clear();
        game = initialisedGame();
    }

    @After
    public void tearDown() {
        closeDialog();
    }

    @Test
    public void initStartsAppLogWithTheAppId() {
        // Init with app id 1001 must start AppLog with that aid.
        assertTrue(AppLog.events.toString(), AppLog.events.toString().contains("init aid=1001,"));
    }

    @Test
    public void newAccountIsReportedAsRegistered() throws Exception {
        WySDK.login(game, new Recorder<>());
        logIn("f1", "p1");
        waitForView("wy_bind_now_btn");
        // A new account created through the dialog must be reported to AppLog as an account
        // registration and to the server with a registerType field.
        assertTrue(AppLog.events.contains("register method=account,success=true"));
        waitFor(() -> report("registerType") != null);
    }

    @Test
    public void loginIsReportedWhenItSucceeds() {
        WyMiddle.removeLoginView(true, null, "");
        assertTrue(AppLog.events.contains("login method=,success=true"));
    }

    @Test
    public void purchaseIsReportedFromSixUpAndAnEmptyAmountAsAnError() throws Exception {
        int before = AppLog.events.size();
        // 5.99 must record no purchase event and send no report. 6.99 records one purchase event,
        // in which the amount appears as 6.
        FusionUtil.orderAmount = "5.99";
        FusionUtil.getInstance().fusionPayAction("ord1", "u");
        assertEquals(before, AppLog.events.size());
        FusionUtil.orderAmount = "6.99";
        FusionUtil.getInstance().fusionPayAction("ord2", "u");
        assertEquals("purchase [null, null, null, 1, null, null, true, 6]", AppLog.events.get(before));
        // ord3 is sent without setting orderAmount again and must be reported as payment_error,
        // while ord2 is reported as a plain payment.
        FusionUtil.getInstance().fusionPayAction("ord3", "u");
        waitFor(() -> report("ord3") != null);
        assertNull(report("ord1"));
        assertTrue(report("ord2").contains("\"type\":\"payment\""));
        assertTrue(report("ord3").contains("\"type\":\"payment_error\""));
    }

    @Test
    public void fusionPayOrderIsCheckedWithTheServer() throws Exception {
        logInThroughFusion();
        Recorder<String> order = new Recorder<>();
        WyPayInfo info = new WyPayInfo();
        info.setItemId("i");
        info.setOrderAmount("6");
        // fusionSdkPayInit answers the id of the order the server created.
        WySDK.fusionSdkPayInit("i", info, null, order);
        waitFor(() -> order.value != null);
        List<String> results = new ArrayList<>();
        // The anonymous subclass records which notify method the check calls.
        FusionUtil notifier = new FusionUtil() {
            public void fusionNotifyResultSuccess() {
                results.add("ok");
            }

            public void fusionNotifyResultFail() {
                results.add("fail");
            }
        };
        // The first check, before the order is paid, must end in fail. The second, after markPaid,
        // must end in ok. The check with an empty id gives no result and sends no request, so
        // exactly two order/check requests are seen.
        notifier.fusionNotifyServer(order.value);
        waitFor(() -> results.size() == 1);
        StubServer.markPaid(order.value);
        notifier.fusionNotifyServer(order.value);
        notifier.fusionNotifyServer("");
        waitFor(() -> results.size() == 2);
        assertEquals("[fail, ok]", results.toString());
        assertEquals(2, StubServer.received("sdk/order/check").size());
    }
}
