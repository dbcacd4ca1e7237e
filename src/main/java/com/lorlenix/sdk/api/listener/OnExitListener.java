/*
 * Single-method callback with no arguments, invoked for an exit.
 */
package com.lorlenix.sdk.api.listener;

/** 退出回调 */
public interface OnExitListener {
    void onExit();
}
