/*
 * Dialog built from the wy_dialog_common layout that shows title, message and content text, hiding
 * any that is empty. Its cancel and confirm buttons report to one listener. Call the setters
 * before the dialog is first shown, because onCreate reads the fields only then.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.sdk.utils.ResUtils;

/**
 * 通用提示框：标题、消息、内容、取消与确认按钮
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final String mMessage;
    private final OnCloseListener mListener;
    private String mTitle, mContent, mPositive;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * cancelable controls back-key and outside-touch dismissal; the message is fixed here, and the
     * other texts are set later.
     */
    public CommonDialog(Activity activity, boolean cancelable, int themeResId, String message, OnCloseListener listener) {
        super(activity, themeResId);
        setCancelable(cancelable);
        mMessage = message;
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setPositiveText(String text) {
        mPositive = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getIdentifier("wy_dialog_common", "layout"));
        text("wy_dialog_title_tv", mTitle);
        text("wy_dialog_message_tv", mMessage);
        text("wy_dialog_content_tv", mContent);
        findViewById(ResUtils.getIdentifier("wy_dialog_cancel_btn", "id")).setOnClickListener(this);
        TextView ok = findViewById(ResUtils.getIdentifier("wy_dialog_confirm_btn", "id"));
        ok.setOnClickListener(this);
        // The layout's own confirm label stays unless a non-empty text was given.
        if (!TextUtils.isEmpty(mPositive)) ok.setText(mPositive);
    }

    /** 空文本的控件隐藏 */
    private void text(String id, String s) {
        TextView t = findViewById(ResUtils.getIdentifier(id, "id"));
        t.setText(s);
        t.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // With a listener set, the dialog stays open and the listener decides whether to
            // dismiss it. confirm is true only for the confirm button, so cancel gives false.
            mListener.onClick(this, v.getId() == ResUtils.getIdentifier("wy_dialog_confirm_btn", "id"));
        } else {
            dismiss();
        }
    }
}
