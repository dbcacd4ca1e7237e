package com.lorlenix.sdk.fusion;

import static com.lorlenix.sdk.TestSupport.*;
import static com.lorlenix.sdk.user.login.LoginDialogTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.lorlenix.sdk.api.*;
import com.lorlenix.sdk.api.info.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FusionUtilTest {

    static String rep(String s) {
        for (String b : StubServer.received("sdk/report")) if (b.contains(s)) return b;
        return null;
    }

    @Test
    public void reports() throws Exception {
        // job 9: init, register, login, purchase (>= 6 only, "" -> payment_error) reports; notify result hooks
        close();
        WyMiddle.isFusionSdkInit = false;
        AppLog.events.clear();
        Activity a = initedGame();
        assertTrue(AppLog.events.toString().contains("init "));
        WySDK.login(a, new Rec<>());
        login("f1", "p1");
        w("wy_bind_now_btn");
        assertTrue(AppLog.events.contains("register method=account,success=true"));
        waitFor(() -> rep("registerType") != null);
        assertFalse(AppLog.events.toString().contains("login"));
        click(v(), "wy_later_btn");
        click(v(), "wy_later_btn");
        assertTrue(AppLog.events.contains("login method=,success=true"));
        int n = AppLog.events.size();
        FusionUtil.orderAmount = "5.99";
        FusionUtil.getInstance().fusionPayAction("ord1", "u");
        assertEquals(n, AppLog.events.size());
        FusionUtil.orderAmount = "6.99";
        FusionUtil.getInstance().fusionPayAction("ord2", "u");
        assertEquals("purchase [null, null, null, 1, null, null, true, 6]", AppLog.events.get(n));
        FusionUtil.getInstance().fusionPayAction("ord3", "u");
        waitFor(() -> rep("ord3") != null);
        assertNull(rep("ord1"));
        assertTrue(rep("ord2").contains("\"type\":\"payment\""));
        assertTrue(rep("ord3").contains("\"type\":\"payment_error\""));
        Rec<String> o = new Rec<>();
        WyPayInfo p = new WyPayInfo();
        p.setItemId("i");
        p.setOrderAmount("6");
        WySDK.fusionSdkPayInit("i", p, null, o);
        waitFor(() -> o.value != null);
        List<String> got = new ArrayList<>();
        FusionUtil f = new FusionUtil() {
            public void fusionNotifyResultSuccess() {
                got.add("ok");
            }

            public void fusionNotifyResultFail() {
                got.add("fail");
            }
        };
        f.fusionNotifyServer(o.value);
        waitFor(() -> got.size() == 1);
        StubServer.markPaid(o.value);
        f.fusionNotifyServer(o.value);
        f.fusionNotifyServer("");
        waitFor(() -> got.size() == 2);
        assertEquals("[fail, ok]", got.toString());
        assertEquals(2, StubServer.received("sdk/order/check").size());
    }
}
