/*
 * Shows a mini game as a full-size layer over the activity's content view. The layer holds a
 * JavaScript-enabled WebView with a close label pinned top-right. Only one layer exists at a time,
 * because show first removes any earlier one. Closing goes through hideMiniGame, which tears the
 * layer down, clears SdkConfig.miniGameVisible and notifies WySDK's listener.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.sdk.base.SdkConfig;

/**
 * 小游戏：覆盖在活动上的 WebView
 */
public class WyMiniGame {
    private static WyMiniGame sInstance;
    /**
     * Current overlay, or null; its child 0 is the WebView, and remove relies on that order.
     */
    private FrameLayout mLayer;

    public static synchronized WyMiniGame getInstance() {
        if (sInstance == null) sInstance = new WyMiniGame();
        return sInstance;
    }

    public void show(Activity activity, String gameId) {
        // Tears down any earlier overlay so that repeated calls never stack layers.
        remove();
        mLayer = new FrameLayout(activity);
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        mLayer.addView(web);
        TextView close = new TextView(activity);
        close.setText(WyMiddle.getString("wy_close"));
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMiniGame();
            }
        });
        mLayer.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(mLayer,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The domain string is joined directly to "minigame/" and the id, so for id 42 the path
        // ends in minigame/42.
        web.loadUrl(WyMiddle.domain() + "minigame/" + gameId);
        SdkConfig.miniGameVisible = true;
    }

    private void remove() {
        // Only an attached layer is destroyed, but mLayer is cleared either way.
        if (mLayer != null && mLayer.getParent() != null) {
            ((WebView) mLayer.getChildAt(0)).destroy();
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
        }
        mLayer = null;
    }

    /** 关闭小游戏并回调 */
    public void hideMiniGame() {
        remove();
        SdkConfig.miniGameVisible = false;
        // The listener is called even when no game was showing.
        if (WySDK.mMiniGameListener != null) WySDK.mMiniGameListener.onClose();
    }
}
