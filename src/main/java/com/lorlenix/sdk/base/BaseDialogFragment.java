package com.lorlenix.sdk.base;

import android.app.DialogFragment;

/** SDK 对话框基类 */
public class BaseDialogFragment extends DialogFragment {
}
