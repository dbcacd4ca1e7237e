package com.lorlenix.sdk.api;

import static android.Manifest.permission.*;
import static com.lorlenix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.sdk.api.info.*;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.ResUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WySDKCallsTest {
    Activity a;

    @Before
    public void setUp() throws Exception {
        a = initedGame();
    }

    static void unclick() throws Exception {
        Field f = ResUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, -5000L);
    }

    String order(WyPayInfo p, Rec<String> c) throws Exception {
        unclick();
        WySDK.h5CoinPay(a, p, c);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getData().getQueryParameter("orderId");
    }

    @Test
    public void pay() throws Exception {
        // job 8: fusionSdkLogin; pay refused for another uid, fast click dropped; coin pay unpaid/paid on resume; fusionSdkPayInit
        Rec<WyUserInfo> u = new Rec<>();
        WySDK.fusionSdkLogin("g", "", "s", "t", null, u);
        waitFor(() -> !u.calls.isEmpty());
        WySDK.fusionSdkLogin("g", "o", "s", "t", null, u);
        waitFor(() -> u.value != null);
        assertEquals("fail:oauth ids are empty", u.calls.get(0));
        assertEquals("10001", u.value.getUid());
        assertEquals(SdkConfig.userToken, u.value.getToken());
        WyPayInfo p = new WyPayInfo();
        p.setItemId("i");
        p.setOrderAmount("6");
        p.setUid("x");
        Rec<String> c = new Rec<>();
        unclick();
        WySDK.pay(a, p, c);
        p.setUid("10001");
        order(p, c);
        WySDK.pay(a, p, c);
        idle();
        assertEquals(1, StubServer.received("sdk/order/create").size());
        order(p, c);
        WySDK.onResume(a);
        waitFor(() -> !c.calls.isEmpty());
        String id = order(p, c);
        StubServer.markPaid(id);
        WySDK.onResume(a);
        waitFor(() -> c.calls.size() > 1);
        assertEquals("[fail:order not paid, ok:" + id + "]", c.calls.toString());
        Rec<String> f = new Rec<>();
        WySDK.fusionSdkPayInit("i", p, null, f);
        waitFor(() -> f.value != null);
        assertTrue(f.value.startsWith("WY"));
    }

    @Test
    public void privacy() throws Exception {
        // job 8 showPrivacyPolicy: disagree / agree; processedBySdk remembers the agreement, false asks again
        Rec<String> r = new Rec<>();
        WySDK.showPrivacyPolicy(a, true, r);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_cancel_btn");
        WySDK.showPrivacyPolicy(a, true, r);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        WySDK.showPrivacyPolicy(a, true, r);
        assertEquals("[fail:disagree, ok:agree, ok:agree]", r.calls.toString());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        WySDK.showPrivacyPolicy(a, false, r);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void views() throws Exception {
        // job 8: mini game closed on resume, video http only, ball message after login, adView, oaid zero rule
        ViewGroup root = a.findViewById(android.R.id.content);
        int n = root.getChildCount();
        boolean[] closed = {false};
        WySDK.showWyMiniGame(a, "7", () -> closed[0] = true);
        assertEquals(n + 1, root.getChildCount());
        WySDK.onResume(a);
        assertTrue(closed[0]);
        assertEquals(n, root.getChildCount());
        WySDK.showVideo(a, "rtsp://v");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("参数异常，请检查！", ShadowToast.getTextOfLatestToast());
        WySDK.showVideo(a, "http://127.0.0.1:18960/v.mp4");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> out = new ArrayList<>();
        WySDK.centerBallNotification("T", "hello");
        root.findViewsWithText(out, "hello", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(out.isEmpty());
        WyMiddle.removeLoginView(true, null, "");
        WySDK.centerBallNotification("T", "hello");
        root.findViewsWithText(out, "hello", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, out.size());
        TextView notice = (TextView) out.get(0);
        idle();
        assertLaidOutToFitText(notice);
        View ball = ((ViewGroup) notice.getParent().getParent()).getChildAt(0);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        out.clear();
        root.findViewsWithText(out, ResUtils.getString(ResUtils.getId("wy_ball_switch", "string")), View.FIND_VIEWS_WITH_TEXT);
        idle();
        assertLaidOutToFitText((TextView) out.get(0));
        WySDK.adView("ad9", "p", "t", "1", "2");
        waitFor(() -> StubServer.received("sdk/ad").toString().contains("ad9"));
        SdkConfig.oaid = "0000-0000";
        assertEquals("", WySDK.getWyOaid());
        SdkConfig.oaid = "a0-1";
        assertEquals("a0-1", WySDK.getWyOaid());
        SdkConfig.oaid = "";
    }

    static void assertLaidOutToFitText(TextView text) {
        int needed = (int) Math.ceil(text.getPaint().measureText(text.getText().toString()))
                + text.getTotalPaddingLeft() + text.getTotalPaddingRight();
        assertTrue(text.getWidth() + " < " + needed, text.getWidth() >= needed);
    }

    @Test
    public void permissions() throws Exception {
        // job 8 requestPermissionsResult: phone result asks storage next; storage result while initialising finishes init
        Rec<String> i = new Rec<>();
        WySDK.init("1001", "s", a, true, i);
        assertEquals(READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        WySDK.onRequestPermissionsResult(0x21, new String[]{READ_PHONE_STATE}, new int[]{0});
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        idle();
        assertTrue(i.calls.isEmpty());
        WySDK.onRequestPermissionsResult(0x21, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        waitFor(() -> !i.calls.isEmpty());
        assertEquals("[ok:init success]", i.calls.toString());
    }
}
