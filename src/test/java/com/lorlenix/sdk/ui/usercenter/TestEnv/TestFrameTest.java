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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestFrameTest {

    @Test
    public void overlay() throws Exception {
        // job 10: init needing the phone permission shows the test frame; 7 quick taps remove it, 6 don't
        Activity a = game();
        WyMiddle.removeTestFrame();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        WySDK.init("1001", "s", a, true, new Rec<>());
        View root = a.findViewById(android.R.id.content), ll = find(root, "wy_test_env_ll");
        assertEquals("正在申请电话权限", ((TextView) find(ll, "wy_test_env_tv")).getText().toString());
        for (int i = 0; i < 6; i++) ll.performClick();
        assertNotNull(find(root, "wy_test_env_ll"));
        ll.performClick();
        assertNull(find(root, "wy_test_env_ll"));
    }
}
