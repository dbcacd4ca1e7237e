/*
 * Switches an activity's window to immersive full screen, hiding the status and navigation bars.
 */
package com.lorlenix.sdk.ui.screen;

import android.app.Activity;
import android.view.View;

/**
 * 沉浸式全屏
 */
public class FullScreenHelper {
    private static final FullScreenHelper sInstance = new FullScreenHelper();

    public static FullScreenHelper getInstance() {
        return sInstance;
    }

    public void setFullScreen(Activity activity) {
        // The LAYOUT flags keep content sized as if the bars were hidden, so nothing jumps.
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
