/*
 * Robolectric test of the test environment frame. With true passed to init, the frame shows the
 * phone permission request and is removed after seven taps. TestFrameManager moves a shown frame
 * to the last activity it is attached to.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import static com.lorlenix.sdk.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestFrameTest {

    @Test
    public void testFrameShowsThePhoneRequestAndGoesAfterSevenQuickTaps() throws Exception {
        Activity game = startedGame();
        // Removes any frame already present and advances the main looper three seconds before
        // init.
        WyMiddle.removeTestFrame();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        WySDK.init("1001", "s", game, true, new Recorder<>());
        View root = game.findViewById(android.R.id.content), frame = find(root, "wy_test_env_ll");
        assertEquals("正在申请电话权限", ((TextView) find(frame, "wy_test_env_tv")).getText().toString());
        // Six taps leave the frame in place; the seventh removes it.
        for (int i = 0; i < 6; i++) frame.performClick();
        assertNotNull(find(root, "wy_test_env_ll"));
        frame.performClick();
        assertNull(find(root, "wy_test_env_ll"));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // After show on the game, attaching to null and then to next must leave the frame only on
        // next.
        TestFrameManager.getInstance().attachTo(game).show("1").attachTo((Activity) null).attachTo(next);
        assertNull(find(root, "wy_test_env_ll"));
        assertNotNull(find(next.findViewById(android.R.id.content), "wy_test_env_ll"));
    }
}
