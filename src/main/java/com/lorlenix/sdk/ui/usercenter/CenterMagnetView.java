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
    private final LinearLayout mMenu, mBox;
    private final TextView mTitle, mContent;
    private float mDownX, mDownY;
    private boolean mMoved;

    private CenterMagnetView(Activity a) {
        super(a);
        LinearLayout col = new LinearLayout(a);
        col.setOrientation(LinearLayout.VERTICAL);
        addView(col);
        ImageView ball = new ImageView(a);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(0xFFFF8F00);
        d.setStroke(4, Color.WHITE);
        ball.setImageDrawable(d);
        ball.setOnTouchListener(this);
        int s = DimenUtils.dpToPx(48);
        col.addView(ball, new LinearLayout.LayoutParams(s, s));
        mMenu = panel(col);
        String[] names = {"wy_ball_switch", "wy_ball_pwd", "wy_ball_phone"};
        for (int i = 0; i < 3; i++) item(mMenu, WyMiddle.str(names[i])).setTag("" + (i + 1));
        mBox = panel(col);
        mTitle = item(mBox, "");
        mContent = item(mBox, "");
    }

    private LinearLayout panel(LinearLayout col) {
        LinearLayout p = new LinearLayout(getContext());
        p.setOrientation(LinearLayout.VERTICAL);
        p.setBackgroundColor(0xEEFFFFFF);
        p.setVisibility(GONE);
        p.setOnClickListener(this);
        col.addView(p);
        return p;
    }

    private TextView item(LinearLayout p, String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(0xFF212121);
        t.setPadding(24, 16, 24, 16);
        t.setOnClickListener(this);
        p.addView(t);
        return t;
    }

    /** 登录后在活动上显示悬浮球 */
    public static void show(Activity activity) {
        remove();
        if (activity == null) return;
        sView = new CenterMagnetView(activity);
        LayoutParams p = new LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT);
        p.topMargin = DimenUtils.dpToPx(100);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(sView, p);
    }

    public static void remove() {
        if (sView != null && sView.getParent() != null) ((ViewGroup) sView.getParent()).removeView(sView);
        sView = null;
    }

    /** 隐藏消息框和菜单 */
    public static void hide() {
        if (sView == null) return;
        sView.mMenu.setVisibility(GONE);
        sView.mBox.setVisibility(GONE);
    }

    /** 悬浮球消息提示框 */
    public static void message(String title, String content) {
        if (sView == null) return;
        hide();
        sView.mTitle.setText(title);
        sView.mContent.setText(content);
        sView.mBox.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        hide();
        String type = (String) v.getTag();
        if (type == null) return;
        if ("1".equals(type)) WyMiddle.switchAccount();
        else LoginViewDialogFrame.getInstance().show((Activity) getContext(), type, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        float dx = e.getRawX() - mDownX, dy = e.getRawY() - mDownY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoved || Math.abs(dx) + Math.abs(dy) > 10) {
                    mMoved = true;
                    setTranslationX(dx);
                    setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) snap();
                else if (mMenu.getVisibility() == VISIBLE) hide();
                else {
                    hide();
                    mMenu.setVisibility(VISIBLE);
                }
                break;
        }
        return true;
    }

    /** 吸附到较近的一边 */
    private void snap() {
        View parent = (View) getParent();
        LayoutParams p = (LayoutParams) getLayoutParams();
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        p.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
        p.topMargin = (int) Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        setTranslationX(0);
        setTranslationY(0);
        setLayoutParams(p);
    }
}
