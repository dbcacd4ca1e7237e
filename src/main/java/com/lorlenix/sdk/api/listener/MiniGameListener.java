/*
 * Callback fired by WyMiniGame.hideMiniGame after the overlay is removed.
 */
package com.lorlenix.sdk.api.listener;

/** 小游戏关闭回调 */
public interface MiniGameListener {
    void onClose();
}
