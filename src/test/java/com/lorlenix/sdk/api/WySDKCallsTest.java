/*
 * Robolectric tests of the public WySDK calls, each run against a game activity whose SDK init the
 * stub server has already answered. Each test makes a call and then idles the main looper until
 * the listener, the stub server or the shadowed UI shows the outcome. Tests that need a logged-in
 * user get one through the fusion login. Pay tests reset the click throttle before each pay they
 * mean to let through, so only the intended repeat is dropped.
 */
package com.lorlenix.sdk.api;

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
    Activity game;

    @Before
    public void setUp() throws Exception {
        game = initialisedGame();
    }

    /**
     * Sets ResUtils.lastClickTime to -5000 by reflection, so the next isFastClick sees a gap of at
     * least 5000 ms and lets the call through.
     */
    static void allowNextClick() throws Exception {
        Field lastClick = ResUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -5000L);
    }

    static WyPayInfo payInfo() {
        WyPayInfo info = new WyPayInfo();
        info.setItemId("i");
        info.setOrderAmount("6");
        return info;
    }

    /**
     * Waits for the pay page to be started and reads the orderId query parameter from its data
     * URI. getNextStartedActivity also takes the intent off the queue, so a later call waits for a
     * new one.
     */
    String payPageOrderId() throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity().getData().getQueryParameter("orderId");
    }

    /**
     * Collects the views under the activity's content view whose text contains the given text,
     * ignoring case.
     */
    ArrayList<View> viewsWithText(String text) {
        ArrayList<View> found = new ArrayList<>();
        game.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void fusionSdkLoginAnswersTheLoggedInUserOrFails() throws Exception {
        // An empty second argument must make the fusion login fail. A full login afterwards must
        // leave the returned uid and token in SdkConfig.
        Recorder<WyUserInfo> refused = new Recorder<>();
        WySDK.fusionSdkLogin("g", "", "s", "t", null, refused);
        waitFor(() -> !refused.calls.isEmpty());
        assertTrue(refused.calls.get(0).startsWith("fail:"));
        WyUserInfo user = logInThroughFusion();
        assertEquals(SdkConfig.userId, user.getUid());
        assertEquals(SdkConfig.userToken, user.getToken());
    }

    @Test
    public void payRefusesAnotherUidAndDropsAFastRepeat() throws Exception {
        logInThroughFusion();
        WyPayInfo info = payInfo();
        info.setUid("another");
        // The first pay is for a uid other than the logged-in user's and must not create an order.
        // The throttle is reset so that it is the uid check, not the fast-click guard, that
        // refuses it.
        allowNextClick();
        WySDK.pay(game, info, null);
        info.setUid(SdkConfig.userId);
        allowNextClick();
        WySDK.pay(game, info, null);
        payPageOrderId();
        // This pay comes right after the accepted one with no throttle reset, so isFastClick drops
        // it. Together with the refused first call, that leaves exactly one sdk/order/create
        // request.
        WySDK.pay(game, info, null);
        idle();
        assertEquals(1, StubServer.received("sdk/order/create").size());
    }

    @Test
    public void coinPayAnswerGoesToTheCoinListener() throws Exception {
        logInThroughFusion();
        Recorder<String> coin = new Recorder<>();
        allowNextClick();
        WySDK.h5CoinPay(game, payInfo(), coin);
        String orderId = payPageOrderId();
        // Once the order is marked paid, resuming the game is expected to deliver the order id to
        // the coin listener exactly once.
        StubServer.markPaid(orderId);
        WySDK.onResume(game);
        waitFor(() -> !coin.calls.isEmpty());
        assertEquals("[ok:" + orderId + "]", coin.calls.toString());
    }

    @Test
    public void privacyAgreementIsRememberedOnlyWhenTheSdkHandlesIt() throws Exception {
        Recorder<String> privacy = new Recorder<>();
        // With true, the SDK itself shows the dialog. Cancel gives fail:disagree, and confirm
        // gives ok:agree and is remembered, so the third call answers ok:agree without a dialog
        // and only two dialogs are shown.
        WySDK.showPrivacyPolicy(game, true, privacy);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_cancel_btn");
        WySDK.showPrivacyPolicy(game, true, privacy);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        WySDK.showPrivacyPolicy(game, true, privacy);
        assertEquals("[fail:disagree, ok:agree, ok:agree]", privacy.calls.toString());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // With false, a dialog is shown again even after the earlier agreement, making three in
        // all.
        WySDK.showPrivacyPolicy(game, false, privacy);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void miniGameClosesWhenTheGameResumes() throws Exception {
        // Showing the mini game adds one child to the content view. Resuming the game must remove
        // that child and run the close callback.
        ViewGroup root = game.findViewById(android.R.id.content);
        int before = root.getChildCount();
        boolean[] closed = {false};
        WySDK.showWyMiniGame(game, "7", () -> closed[0] = true);
        assertEquals(before + 1, root.getChildCount());
        WySDK.onResume(game);
        assertTrue(closed[0]);
        assertEquals(before, root.getChildCount());
    }

    @Test
    public void videoPlaysOnlyHttpAddresses() {
        // An rtsp address gets no dialog, only the parameter-error toast.
        WySDK.showVideo(game, "rtsp://v");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("参数异常，请检查！", ShadowToast.getTextOfLatestToast());
        // An address starting with the first server in the wy_domain_list array resource is
        // accepted and shows the video dialog.
        String server = game.getResources().getStringArray(ResUtils.getIdentifier("wy_domain_list", "array"))[0];
        WySDK.showVideo(game, server + "v.mp4");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static void assertLaidOutToFitText(TextView text) {
        int needed = (int) Math.ceil(text.getPaint().measureText(text.getText().toString()))
                + text.getTotalPaddingLeft() + text.getTotalPaddingRight();
        // The view's width must cover the measured text plus the total horizontal padding. For
        // example, text measuring 40.2 px with 8 px of padding on each side needs 41 + 16 = 57 px.
        assertTrue(text.getWidth() + " < " + needed, text.getWidth() >= needed);
    }

    @Test
    public void ballNoticeShowsOnlyAfterLoginAndItAndTheMenuFitTheirText() throws Exception {
        // Before login the ball notice must not appear. removeLoginView with true counts as a
        // successful login, and after it exactly one notice view shows.
        WySDK.centerBallNotification("T", "hello");
        assertTrue(viewsWithText("hello").isEmpty());
        WyMiddle.removeLoginView(true, null, "");
        WySDK.centerBallNotification("T", "hello");
        assertEquals(1, viewsWithText("hello").size());
        TextView notice = (TextView) viewsWithText("hello").get(0);
        // Idling lets the notice lay out before its width is checked.
        idle();
        assertLaidOutToFitText(notice);
        // The ball is the first child of the notice's grandparent. A down then up touch on it
        // opens the menu, whose switch entry must also fit its text.
        View ball = ((ViewGroup) notice.getParent().getParent()).getChildAt(0);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertLaidOutToFitText((TextView) viewsWithText(WyMiddle.getString("wy_ball_switch")).get(0));
    }

    @Test
    public void adViewIsReportedToTheServer() throws Exception {
        // The ad id must show up in a body the stub server received on sdk/ad.
        WySDK.adView("ad9", "p", "t", "1", "2");
        waitFor(() -> StubServer.received("sdk/ad").toString().contains("ad9"));
    }

    @Test
    public void oaidOfOnlyZerosIsEmpty() {
        // An oaid of only zeros and dashes reads as empty, while one with other characters is
        // returned as it is. The field is set back to "" at the end so later tests see no oaid.
        SdkConfig.oaid = "0000-0000";
        assertEquals("", WySDK.getWyOaid());
        SdkConfig.oaid = "a0-1";
        assertEquals("a0-1", WySDK.getWyOaid());
        SdkConfig.oaid = "";
    }
}
