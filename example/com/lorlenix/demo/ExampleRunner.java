/*
 * Drives one full session of GameActivity under Robolectric against StubServer, in this order:
 * agree to the privacy dialog, grant two permission requests, log in through the login dialog,
 * pay, report the role, log out and confirm exit. Each stage ends by waiting for a result code
 * that GameActivity records in its codes list. waitFor polls a condition by idling the main looper
 * until it holds or 20 seconds pass, then asserts it. Views are found by resource name through
 * ResUtils. The account and password come from the system properties "account" and "password",
 * with defaults.
 */
package com.lorlenix.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.ResUtils;
import com.prilelor.xianxian.ProxyPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Starts the game under Robolectric with the stand-in server and plays the user once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {
    /**
     * Assigned once in play after setup; it is a field because the helpers grantLastRequest and
     * waitForCode read it too.
     */
    private GameActivity game;

    @Test
    public void play() throws Exception {
        // Started before the activity is built, because setup() runs onCreate, and onCreate calls
        // initsdk.
        StubServer.start();
        // setup() takes the activity through create, start and resume, so the plug-in's startup
        // calls have already run when this returns.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        step("privacy policy: agree");
        // Clicks the confirm button of the most recently shown dialog, which at this point is the
        // privacy prompt.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        step("permissions: grant phone, then storage");
        // Called twice because two separate requests are expected; each call answers only the
        // newest recorded request.
        grantLastRequest();
        grantLastRequest();
        // Result code 1 must have arrived before the run goes on to log in.
        waitForCode(1);

        step("login as " + System.getProperty("account", "player1"));
        ProxyPluginSDK.getInstance().login();
        // Lets the login dialog be shown before getDialog() is read below.
        idle();
        View login = LoginViewDialogFrame.getInstance().getDialog().getWindow().getDecorView();
        // Taken before the fields are filled, so the image shows the empty form.
        screenshot(login, new File("target/login-dialog.png"));
        ((EditText) find(login, "wy_account_et")).setText(System.getProperty("account", "player1"));
        ((EditText) find(login, "wy_password_et")).setText(System.getProperty("password", "secret1"));
        click(login, "wy_login_btn");
        // At most two passes, one for each possible "later" prompt after login; the loop stops
        // early once code 3 has arrived. Example: if only the bind-phone prompt appears, pass 1
        // clicks later and pass 2's wait sees code 3 and skips the click.
        for (int i = 0; i < 2 && !game.codes.contains(3); i++) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // && binds tighter than ||, so this reads as code 3, or (a view exists and it
                    // has the later button); the null check keeps find from running on a null
                    // view.
                    return game.codes.contains(3) || LoginViewDialogFrame.getInstance().getView() != null
                            && find(LoginViewDialogFrame.getInstance().getView(), "wy_later_btn") != null;
                }
            });
            if (!game.codes.contains(3)) {
                step("bind phone / real name: later");
                click(LoginViewDialogFrame.getInstance().getView(), "wy_later_btn");
            }
        }
        waitForCode(3);

        step("pay 6 for 60 gems");
        DcPayParam pay = new DcPayParam();
        pay.setServerId("1");
        pay.setServerName("S1");
        pay.setProductId("gems60");
        pay.setProductName("Gems");
        pay.setApplePrdId("p60");
        pay.setRoleId("r1");
        pay.setRoleName("Hero");
        pay.setRoleLevel(10);
        pay.setPrice(6);
        // getNextStartedActivity removes an entry from the queue, so this drains every activity
        // started earlier; after it, the entry peeked below can only come from localpay.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission requests started before
        }
        ProxyPluginSDK.getInstance().localpay(pay);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the entry in the queue, so the getNextStartedActivity call in the
                // next step still returns the pay page.
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        step("pay page opened: " + shadowOf(game).getNextStartedActivity().getData() + ", back to the game");
        // Pausing and resuming imitates leaving for the pay page and coming back; the run then
        // expects result code 11.
        controller.pause().resume();
        waitForCode(11);

        step("report role");
        DcRoleParam role = new DcRoleParam();
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(10);
        // enterGame takes no arguments, so the role is handed over through this static field
        // before the call.
        PrileLorConfig.onEnterRoleInfo = role;
        ProxyPluginSDK.getInstance().enterGame();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done once StubServer has logged at least one request on the sdk/role path.
                return !StubServer.received("sdk/role").isEmpty();
            }
        });
        System.out.println("role report reached the server: " + StubServer.received("sdk/role"));

        step("logout");
        ProxyPluginSDK.getInstance().logout();
        waitForCode(7);

        step("back, confirm exit");
        // Goes through GameActivity.onBackPressed, which gives the plug-in first say; the idle
        // lets the exit dialog appear.
        game.onBackPressed();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wy_dialog_confirm_btn");
        // Holds only if the exit dialog's confirm handler finished the activity.
        assertTrue(game.isFinishing());
        System.out.println("game finished; result codes: " + game.codes);
        StubServer.stop();
    }

    /**
     * Idles first so a pending request has been issued. It then grants the permissions on the
     * shadow application and calls onRequestPermissionsResult by hand, because Robolectric only
     * records a request and never answers it.
     */
    private void grantLastRequest() throws Exception {
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED entry per requested permission, matching the array length the
        // callback expects.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void waitForCode(final int code) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.codes.contains(code);
            }
        });
    }

    /**
     * Polls for up to 20000 ms, about 150 ms per pass (100 ms of looper time plus a 50 ms sleep).
     * The final assertTrue checks once more, so a condition that turns true right at the deadline
     * still passes; otherwise the test fails here.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(done.call());
    }

    private static void idle() throws InterruptedException {
        // Advances the paused main looper by 100 ms and runs tasks that fall due, so a 1000 ms
        // postDelayed runs after about ten calls. The sleep gives background threads real time to
        // answer.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    private static View find(View root, String id) {
        return root.findViewById(ResUtils.getId(id, "id"));
    }

    private static void click(View root, String id) throws InterruptedException {
        find(root, id).performClick();
        // Idles after the click so handlers and dialogs triggered by it run before the next step.
        idle();
    }

    private static void step(String s) {
        System.out.println("== " + s);
    }

    private static void screenshot(View v, File file) throws Exception {
        // A view that has never been laid out has width 0. It is measured at exactly 1080 px wide
        // and at most 1920 px high, then laid out at its measured size so the bitmap is not empty.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("login dialog saved to " + file.getAbsolutePath());
    }
}
