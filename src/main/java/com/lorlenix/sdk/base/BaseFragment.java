/*
 * Wires an optional back button and customer service phone label from the layout, shows or hides
 * the fragment, and detects the soft keyboard closing. onResume registers the fragment as a global
 * layout listener and onPause removes it, so onGlobalLayout runs only while resumed and calls
 * onKeyboardHidden when the visible frame's bottom edge grows.
 */
package com.lorlenix.sdk.base;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.sdk.utils.ResUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public ImageView backImageView;
    public TextView customerServicePhoneView;

    //确定输入法是否弹出的属性
    private int lastBottom = 0;
    private int currentBottom = 0;
    protected Handler handler = new Handler();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() must be non-null here; either id may be absent from the layout, which the null
        // checks below allow.
        backImageView = getView().findViewById(ResUtils.getId("wy_back_iv", "id"));
        customerServicePhoneView = getView().findViewById(ResUtils.getId("wy_customer_service_phone_tv", "id"));
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (customerServicePhoneView != null) {
            // An empty configured number blanks the label; otherwise ResUtils.getString builds the
            // text with that number.
            if (TextUtils.isEmpty(SdkConfig.customerServicePhone)) {
                customerServicePhoneView.setText("");
            } else {
                String customerServicePhone = ResUtils.getString(ResUtils.getId("wy_customer_service_phone", "string"), SdkConfig.customerServicePhone);
                customerServicePhoneView.setText(customerServicePhone);
            }
        }
    }


    /**
     * 隐藏fragment
     */
    public void hideFragment() {
        if (!isHidden()) {
            // commitAllowingStateLoss allows this even after the activity has saved its state,
            // though the change can then be lost on restore; the isHidden check skips a
            // transaction that would change nothing.
            getFragmentManager().beginTransaction().hide(BaseFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * 显示Fragment
     */
    public void showFragment() {
        if (isHidden()) {
            getFragmentManager().beginTransaction().show(BaseFragment.this).commitAllowingStateLoss();
        }
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view this listener is attached to.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        //初始化
        if (lastBottom == 0) {
            lastBottom = currentBottom;
            return;
        }
        if (currentBottom < lastBottom) {
            //键盘弹出
        } else if (currentBottom > lastBottom) {
            //键盘隐藏
            onKeyboardHidden();
        }
        lastBottom = currentBottom;
    }

    /**
     * Hook for subclasses, called when the recorded bottom edge grows, as it does when the
     * keyboard closes. Empty by default.
     */
    protected void onKeyboardHidden() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeOnGlobalLayoutListener exists only from API 16, so older versions need the
        // deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
