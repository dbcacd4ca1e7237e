/*
 * Called with no arguments when the current account logs out to switch.
 */
package com.lorlenix.sdk.api.listener;

/** 切换账号（注销）回调 */
public interface SwitchAccountListener {
    void onLogout();
}
