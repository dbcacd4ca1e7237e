/*
 * Draggable floating ball added to the activity's content view, with two hidden panels below it: a
 * menu of three account actions and a title/content message box. At most one instance exists, held
 * statically; show replaces it and remove detaches it. While dragging, touch handling on the ball
 * moves the whole view by translation. On release it snaps the view to the nearer side edge by
 * rewriting its gravity and top margin, while a tap toggles the menu instead.
 */
package com.lorlenix.sdk.ui.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.DimenUtils;

/**
 * 用户中心悬浮球：可拖动，松手吸附到较近的一边；点击打开菜单；消息提示框
 */
public class CenterMagnetView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private static CenterMagnetView sView;
    /**
     * Both panels start GONE, and hide sets both back to GONE, so at most one is visible after a
     * ball tap or a message.
     */
    private final LinearLayout mMenu, mBox;
    private final TextView mTitle, mContent;
    private float mDownX, mDownY;
    private boolean mMoved;

    private CenterMagnetView(Activity activity) {
        super(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        ImageView ball = new ImageView(activity);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xFFFF8F00);
        drawable.setStroke(4, Color.WHITE);
        ball.setImageDrawable(drawable);
        ball.setOnTouchListener(this);
        int size = DimenUtils.dpToPx(48);
        column.addView(ball, new LinearLayout.LayoutParams(size, size));
        mMenu = panel(column);
        String[] names = {"wy_ball_switch", "wy_ball_pwd", "wy_ball_phone"};
        for (int i = 0; i < 3; i++) {
            // Tags "1", "2" and "3" identify the menu actions in onClick; the order of names sets
            // which tag each item gets.
            item(mMenu, WyMiddle.getString(names[i])).setTag("" + (i + 1));
        }
        mBox = panel(column);
        // The message rows have no tag, so tapping them only hides the box.
        mTitle = item(mBox, "");
        mContent = item(mBox, "");
    }

    private LinearLayout panel(LinearLayout column) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xEEFFFFFF);
        panel.setVisibility(GONE);
        // Taps on a panel's background also reach onClick, where the missing tag just closes the
        // panels.
        panel.setOnClickListener(this);
        column.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    private TextView item(LinearLayout panel, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF212121);
        textView.setPadding(24, 16, 24, 16);
        textView.setOnClickListener(this);
        panel.addView(textView);
        return textView;
    }

    /** 登录后在活动上显示悬浮球 */
    public static void show(Activity activity) {
        // Any earlier ball is detached first, even when activity is null, which then leaves none
        // shown.
        remove();
        if (activity == null) {
            return;
        }
        sView = new CenterMagnetView(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // Starts top-left, 100 dp from the top; snap later replaces the gravity and margin.
        layoutParams.topMargin = DimenUtils.dpToPx(100);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(sView, layoutParams);
    }

    public static void remove() {
        if (sView != null && sView.getParent() != null) {
            ((ViewGroup) sView.getParent()).removeView(sView);
        }
        sView = null;
    }

    /** 隐藏消息框和菜单 */
    public static void hide() {
        if (sView == null) {
            return;
        }
        sView.mMenu.setVisibility(GONE);
        sView.mBox.setVisibility(GONE);
    }

    /** 悬浮球消息提示框 */
    public static void message(String title, String content) {
        if (sView == null) {
            return;
        }
        hide();
        sView.mTitle.setText(title);
        sView.mContent.setText(content);
        sView.mBox.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        hide();
        String type = (String) v.getTag();
        if (type == null) {
            return;
        }
        // Tag "1" switches account, while "2" and "3" are passed on as the screen type for the
        // login dialog.
        if ("1".equals(type)) {
            WyMiddle.switchAccount();
        } else {
            LoginViewDialogFrame.getInstance().show((Activity) getContext(), type, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Distances are measured from the last press; on ACTION_DOWN they use stale values but are
        // not read.
        float distanceX = event.getRawX() - mDownX, distanceY = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A Manhattan distance over 10 px starts a drag (dx 6 and dy 5 give 11); once
                // started, every move follows the finger.
                if (mMoved || Math.abs(distanceX) + Math.abs(distanceY) > 10) {
                    mMoved = true;
                    setTranslationX(distanceX);
                    setTranslationY(distanceY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    snap();
                } else if (mMenu.getVisibility() == VISIBLE) {
                    hide();
                } else {
                    hide();
                    mMenu.setVisibility(VISIBLE);
                }
                break;
        }
        // Returning true consumes the whole gesture, so the later MOVE and UP events arrive here.
        return true;
    }

    /** 吸附到较近的一边 */
    private void snap() {
        View parent = (View) getParent();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Compares the view's centre with the parent's: with parent width 1080, view width 120 and
        // x 300, 360 < 540 picks the left edge.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        layoutParams.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
        // Clamps the top so the view stays inside the parent: y 1900 with parent height 1920 and
        // view height 200 gives 1720, and a negative y gives 0.
        layoutParams.topMargin = (int) Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        // Translation is reset so that the new layout position, not the drag offset, places the
        // view.
        setTranslationX(0);
        setTranslationY(0);
        setLayoutParams(layoutParams);
    }
}
