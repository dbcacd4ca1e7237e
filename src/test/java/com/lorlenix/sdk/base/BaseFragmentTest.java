package com.lorlenix.sdk.base;

import static com.lorlenix.sdk.TestSupport.*;
import static com.lorlenix.sdk.user.login.LoginDialogTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    static int bottom, hidden;

    public static class F extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
            return new View(getActivity()) {
                @Override
                public void getWindowVisibleDisplayFrame(Rect r) {
                    r.set(0, 0, 100, bottom);
                }
            };
        }

        @Override
        protected void onKeyboardHidden() {
            hidden++;
        }
    }

    static String phone() {
        return ((TextView) find(v(), "wy_customer_service_phone_tv")).getText().toString();
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void screens() throws Exception {
        // job 11: back button goes back or closes; customer service phone formatted or empty
        close();
        Activity a = initedGame();
        open(a, "2");
        click(v(), "wy_back_iv");
        assertNull(v());
        open(a, "5");
        click(v(), "wy_bind_now_btn");
        click(v(), "wy_back_iv");
        assertNotNull(find(v(), "wy_bind_now_btn"));
        open(a, "3");
        click(v(), "wy_back_iv");
        assertNull(v());
        open(a, "0");
        assertEquals("客服电话：400-000-0000", phone());
        SdkConfig.customerServicePhone = "";
        open(a, "0");
        assertEquals("", phone());
    }

    @Test
    public void keyboard() throws Exception {
        // job 11 onGlobalLayout: a smaller visible frame bottom calls onKeyboardHidden, a larger one doesn't
        Activity a = game();
        F f = new F();
        bottom = 1000;
        hidden = 0;
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        ViewTreeObserver o = f.getView().getViewTreeObserver();
        o.dispatchOnGlobalLayout();
        bottom = 600;
        o.dispatchOnGlobalLayout();
        assertEquals(1, hidden);
        bottom = 1000;
        o.dispatchOnGlobalLayout();
        assertEquals(1, hidden);
    }
}
