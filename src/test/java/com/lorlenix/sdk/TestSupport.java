package com.lorlenix.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.ResUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Shared steps of the tests: a started game activity, an initialised SDK, waiting and tapping. */
public class TestSupport {

    /** Records what a listener was told, as "ok:value" or "fail:msg". */
    public static class Recorder<T> implements CallBackListener<T> {
        /**
         * Every answer is kept in order, so tests can check both how many came and which.
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * Only onSuccess sets value; a failure leaves the last success in place.
         */
        public T value;

        @Override
        public void onSuccess(T t) {
            value = t;
            calls.add("ok:" + t);
        }

        @Override
        public void onFail(String msg) {
            calls.add("fail:" + msg);
        }
    }

    /** A fresh server state and a resumed activity that WySDK knows. */
    public static Activity startedGame() throws Exception {
        StubServer.start();
        // Clears whatever an earlier test left on the server.
        StubServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both lifecycle calls come before any SDK call, as they would in a real game.
        WySDK.onCreate(activity);
        WySDK.onResume(activity);
        return activity;
    }

    /** Init without the permission dialogs, waiting for the init listener. */
    public static Activity initialisedGame() throws Exception {
        Activity activity = startedGame();
        final Recorder<String> init = new Recorder<>();
        // false skips the permission dialogs.
        WySDK.init("1001", "wy-demo-secret", activity, false, init);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !init.calls.isEmpty();
            }
        });
        // Setup fails unless the first init answer is a success; the message lists all answers.
        assertTrue(init.calls.toString(), init.calls.get(0).startsWith("ok"));
        return activity;
    }

    /** A user the server knows (orders need one), logged in through the fusion oauth login. */
    public static WyUserInfo logInThroughFusion() throws Exception {
        Recorder<WyUserInfo> user = new Recorder<>();
        WySDK.fusionSdkLogin("g", "o", "s", "t", null, user);
        waitFor(() -> user.value != null);
        return user.value;
    }

    /** Waits until the server has refused a request on path and the user is shown the refusal's message. */
    public static void waitForRefusalShown(String path) throws Exception {
        // Both the server's "fail" answer and a toast with its errmsg must be seen; either alone
        // is not enough.
        waitFor(() -> StubServer.answered(path) != null && "fail".equals(StubServer.answered(path).optString("status"))
                && StubServer.answered(path).optString("errmsg").equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 20 s, running the main looper between checks; the final check after the
        // deadline makes a miss fail as "timed out".
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("timed out", done.call());
    }

    public static void idle() throws InterruptedException {
        // Runs main-looper tasks for 100 ms, then sleeps 50 ms so work on other threads can
        // progress.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    public static <V extends View> V find(View root, String id) {
        // Ids are resolved by resource name at run time.
        return root.findViewById(ResUtils.getId(id, "id"));
    }

    public static void click(View root, String id) throws InterruptedException {
        find(root, id).performClick();
        idle();
    }

    public static void type(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }
}
