/*
 * Shows a test-environment hint banner as an overlay view. The public constructor inflates the
 * layout, starts a push-up animation on the banner container, resizes the hint text for portrait
 * when status is not "0", and then sets the text and color from status. Seven taps on the banner
 * within two seconds call WyMiddle.removeTestFrame, which is how a user dismisses it.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.DimenUtils;
import com.lorlenix.sdk.utils.ResUtils;

/**
 * 测试环境提示语
 */
public class TestFrameLy extends FrameLayout {
    private LinearLayout container;
    private TextView hintText;

    /**
     * Number of taps that must fall inside the window; clickTimes is sized from it when the view
     * is built and again on each reset.
     */
    private int clickWindowSize = 7; // 7击
    private long[] clickTimes = new long[clickWindowSize];
    /**
     * Window, in SystemClock.uptimeMillis milliseconds, in which all clickWindowSize taps must
     * land.
     */
    private long clickIntervalMs = 2000; // 窗口

    public TestFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public TestFrameLy(Context context, String status) {
        // Chains through the AttributeSet constructors to super with null attributes before the
        // layout is inflated into this view as its children.
        this(context, status,null);
        FrameLayout.inflate(context, ResUtils.getResId("wy_test_frame_layout", "layout"),this);
        container = findViewById(ResUtils.getResId("wy_test_env_ll","id"));
        // 动画
        Animation animation = AnimationUtils.loadAnimation(context, ResUtils.getResId("wy_push_up_in", "animator"));
        container.setAnimation(animation);

        hintText = findViewById(ResUtils.getResId("wy_test_env_tv", "id"));

        container.setOnClickListener(new OnClickListenerImpl());

        // status must be non-null here because equals is called on it. For any status other than
        // "0" in portrait, the hint gets a full-width, 50dp-high box with 10/30/10/10dp margins
        // and 5dp side padding. Landscape and the hide status keep the inflated layout.
        if (!status.equals("0") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50));
            layoutParams.setMargins(DimenUtils.dpToPx(10), DimenUtils.dpToPx(30), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10));
            layoutParams.gravity = Gravity.CENTER;
            hintText.setLayoutParams(layoutParams);
            hintText.setPadding(DimenUtils.dpToPx(5), 0,  DimenUtils.dpToPx(5), 0);
        }
        // Runs after the layout change; applyStatus only sets the text and its color.
        applyStatus(status);
    }

    public TestFrameLy(Context context, String status, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Maps status to a string and a color resource: "0" gives the hide hint, "1" the
     * phone-permission hint and "2" the write-permission hint. Any other value leaves the text as
     * inflated.
     */
    private void applyStatus(String status){
        switch (status) {
            case "0": { //  隐藏
                hintText.setText(ResUtils.getString(ResUtils.getResId("wy_test_evn_hide", "string")));
                hintText.setTextColor(ResUtils.getColor(ResUtils.getResId("wy_rad_text_color", "color")));
            }
            break;
            case "1": { // 手机权限
                hintText.setText(ResUtils.getString(ResUtils.getResId("wy_test_evn_phone_permission", "string")));
                hintText.setTextColor(ResUtils.getColor(ResUtils.getResId("wy_black_text_color", "color")));
            }
            break;
            case "2": { // 写入权限
                hintText.setText(ResUtils.getString(ResUtils.getResId("wy_test_evn_write_permission", "string")));
                hintText.setTextColor(ResUtils.getColor(ResUtils.getResId("wy_black_text_color", "color")));
            }
            break;
            default:{

            }
        }
    }

    /**
     * TestFrameManager.remove calls this just before it detaches the view from its parent.
     */
    public void release(){

    }

    private class OnClickListenerImpl implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Keeps a sliding window of the last seven tap times: the older ones shift left,
            // dropping the oldest, and now goes in the last slot. Example: taps at uptime 10000,
            // 10300, ..., 11800 leave clickTimes[0]=10000, and 10000 >= 11800-2000=9800, so the
            // banner is removed. If the first of the seven taps was at 9700, 9700 < 9800 and
            // nothing happens.
            if (v.getId() == ResUtils.getResId("wy_test_env_ll","id")) {
                // 向左移动一个位置
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // 获取当前系统的毫秒数
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // 最早一次点击的时间在 clickIntervalMs 之内，说明达到连击数
                if (clickTimes[0] >= SystemClock.uptimeMillis() - clickIntervalMs){
                    WyMiddle.removeTestFrame();
                    // Clearing the history means seven fresh taps are needed again, so taps that
                    // were already counted cannot trigger a second removal.
                    clickTimes = new long[clickWindowSize];
                }
            }

        }
    }
}
