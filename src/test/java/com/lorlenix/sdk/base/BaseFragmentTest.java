/*
 * Robolectric tests of the behaviour shared by fragments: the back button in the login dialog, the
 * customer service phone line, and the keyboard-hidden hook. The keyboard test uses a fragment
 * whose view reports a visible frame with its bottom taken from a static field. Changing that
 * field and dispatching global layouts imitates the keyboard opening and closing.
 */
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
    /**
     * Shared with KeyboardFragment: frameBottom is the bottom of the visible frame its view
     * reports, and keyboardHiddenCalls counts calls to onKeyboardHidden.
     */
    static int frameBottom, keyboardHiddenCalls;

    public static class KeyboardFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity()) {
                @Override
                public void getWindowVisibleDisplayFrame(Rect frame) {
                    frame.set(0, 0, 100, frameBottom);
                }
            };
        }

        @Override
        protected void onKeyboardHidden() {
            keyboardHiddenCalls++;
        }
    }

    static String customerServicePhone() {
        return ((TextView) find(dialogView(), "wy_customer_service_phone_tv")).getText().toString();
    }

    @After
    public void tearDown() {
        closeDialog();
    }

    @Test
    public void backGoesToThePreviousScreenOrCloses() throws Exception {
        // The dialog is a single shared instance, so it is closed first in case a screen is still
        // showing.
        closeDialog();
        Activity game = initialisedGame();
        openDialog(game, "2");
        // On the first screen of type "2", back closes the dialog. After moving on from type "5"
        // with the bind button, back returns to the screen that has that button.
        click(dialogView(), "wy_back_iv");
        assertNull(dialogView());
        openDialog(game, "5");
        click(dialogView(), "wy_bind_now_btn");
        click(dialogView(), "wy_back_iv");
        assertNotNull(find(dialogView(), "wy_bind_now_btn"));
    }

    @Test
    public void customerServicePhoneIsShownOrLeftEmpty() throws Exception {
        closeDialog();
        Activity game = initialisedGame();
        openDialog(game, "0");
        assertEquals("客服电话：400-000-0000", customerServicePhone());
        // An empty configured phone must leave the line blank rather than show a label with no
        // number.
        SdkConfig.customerServicePhone = "";
        openDialog(game, "0");
        assertEquals("", customerServicePhone());
    }

    @Test
    public void keyboardClosingCallsOnKeyboardHidden() throws Exception {
        Activity game = startedGame();
        KeyboardFragment fragment = new KeyboardFragment();
        frameBottom = 600;
        keyboardHiddenCalls = 0;
        game.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        ViewTreeObserver observer = fragment.getView().getViewTreeObserver();
        // A bottom of 600 then 1000 means the visible area grew, which is read as the keyboard
        // closing and calls the hook once. Shrinking back to 600 must not call it again.
        observer.dispatchOnGlobalLayout();
        frameBottom = 1000;
        observer.dispatchOnGlobalLayout();
        assertEquals(1, keyboardHiddenCalls);
        frameBottom = 600;
        observer.dispatchOnGlobalLayout();
        assertEquals(1, keyboardHiddenCalls);
    }
}
